package com.selviro.lixunbra.ble.conn;

/**
 * 连接后的结果
 */
public enum ConnResult {

	/**
	 * Ordinals follow this order, so reordering changes ordinal() values.
	 */
	CONN_SUCCESS,// 连接设备成功
	CONN_DIS,// 设备失去联系
	CONN_FAILURE, // 连接失败

}
