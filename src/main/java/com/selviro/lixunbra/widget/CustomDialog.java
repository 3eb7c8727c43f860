/*
 * Builds and shows a modal dialog with an optional title, message and up to two buttons, using the
 * view_alertdialog layout. builder() must run before any setter, because it inflates the layout,
 * hides every part and creates the Dialog that the setters and show() use. The setters fill in
 * text and listeners and record which parts were asked for in the show flags; each returns this so
 * calls can be chained. show() passes those flags to setLayout, which decides visibility and
 * button backgrounds, and then displays the dialog.
 */
package com.selviro.lixunbra.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selviro.lixunbra.R;

public class CustomDialog {
	/** 上下文对象 */
	private Context context;
	/** 对话框 */
	private Dialog dialog;
	/** 标题 */
	private TextView txt_title;
	/** 内容 */
	private TextView txt_msg;
	/** 确定按钮 */
	private Button btn_pos;
	/** 取消按钮 */
	private Button btn_neg;

	/** 线 */
	private ImageView img_line;
	/** 对话框背景 */
	private LinearLayout lLayout_bg;
	/** 屏幕参数 */
	private Display display;
	/** 是否显示标题 */
	private boolean showTitle = false;
	/** 是否显示 消息内容 */
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private Window window = null;

	/**
	 * The default display is cached here so that builder() can size the dialog from the screen
	 * width.
	 */
	public CustomDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/** 创建对话框、设置内容布局 */
	public CustomDialog builder() {
		// Inflated with no parent; the Dialog supplies the parent through setContentView below.
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

		// Every part starts GONE, and setLayout later makes visible only the parts whose show flag
		// was set.
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// The background is fixed at 85% of the display width with a wrapping height; for example,
		// a 1080 px wide display gives (int)(1080 * 0.85) = 918 px.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		window = dialog.getWindow();  
		window.setWindowAnimations(R.style.ActionSheetDialogAnimationxx); 
		
		return this;
	}

	/** 标题 */
	public CustomDialog setTitle(String title) {
		// An empty title falls back to a placeholder, while null is passed to setText unchanged;
		// the title only becomes visible in setLayout.
		showTitle = true;
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	/** 消息内容 */
	public CustomDialog setMsg(String msg) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}
	
	/**
	 * Color and size are optional; null leaves the layout's value in place, and size is applied in
	 * sp units.
	 */
	@SuppressLint("ResourceAsColor")
	/** 消息内容 */
	public CustomDialog setMsg(String msg,Integer color,Integer size) {
		showMsg = true;
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		if(color != null){
			txt_msg.setTextColor(color);
		}
		if(size != null){
			txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
		return this;
	}

	/** 设置是否可以取消 */
	public CustomDialog setCancelable(boolean cancel) {
		// Relies on the dialog created in builder(), so it must be called after builder().
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置正按钮信息
	 * 
	 * @param text
	 * @return
	 */
	public CustomDialog setPositiveButton(int color,String text, final View.OnClickListener listener) {
		
		// Only an empty string falls back to the confirm string resource, and a null text is
		// passed on as is, unlike the overload without a colour.
		showPosBtn = true;
		btn_pos.setTextColor(color); 
		if ("".equals(text)) {
			btn_pos.setText(R.string.comfirm_text);
		} else {
			btn_pos.setText(text);
		}
		// On click, the caller's listener runs first if there is one, and the dialog is then
		// always dismissed.
		btn_pos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null)
					listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	/**
	 * 设置正按钮信息
	 * 
	 * @param text
	 * @return
	 */
	public CustomDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		// Both an empty and a null text fall back to the confirm string resource.
		if ("".equals(text) || text == null) {
			btn_pos.setText(R.string.comfirm_text);
		} else {
			btn_pos.setText(text);
		}
		btn_pos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null)
					listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	/**
	 * 设置负按钮信息
	 * 
	 * @param text
	 * @return
	 */
	public CustomDialog setNegativeButton(int color,String text, final View.OnClickListener listener) {
		// Sets the text colour, then follows the same text fallback and dismiss-after-listener
		// behaviour as the overload without a colour.
		showNegBtn = true;
		
		btn_neg.setTextColor(color); 
		
		if ("".equals(text)  || text == null) {
			btn_neg.setText(R.string.cancel_text);
		} else {
			btn_neg.setText(text);
		}
		btn_neg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null)
					listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	/**
	 * 设置负按钮信息
	 * 
	 * @param text
	 * @return
	 */
	public CustomDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		
		if ("".equals(text)  || text == null) {
			btn_neg.setText(R.string.cancel_text);
		} else {
			btn_neg.setText(text);
		}
		btn_neg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null)
					listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Turns the four show flags into the final layout; it runs on every show(), so changes made by
	 * the setters after an earlier show() are applied again.
	 */
	private void setLayout() {

		// 没有标题和内容时设置标题
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}

		// 显示标题
		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}

		// 显示消息内容
		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		// 如果两个按钮都不可见，那么设置单个按钮可见
		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText("确定");
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// 如果两个按钮都可见那么设置加上分割线
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}

		// 只显示确定按钮时设置单个按钮
		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

		// 只显示取消按钮时设置单个按钮
		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

	}

	/**
	 * setLayout has to run before dialog.show() so that visibility is settled when the window
	 * first appears.
	 */
	public void show() {
		setLayout();
		dialog.show();
	}
}
