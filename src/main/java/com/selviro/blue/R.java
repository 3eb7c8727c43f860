package com.selviro.blue;

public final class R {
	public static final class string {
        public static final int connect_fail_text = 0x7f0e005d;
        public static final int connect_text = 0x7f0e005e;
        public static final int connected_text = 0x7f0e005f;
        public static final int connectting_text = 0x7f0e0060;
        public static final int device_disconnect_text = 0x7f0e0072;
        public static final int device_list_text = 0x7f0e0073;
        public static final int device_unconnect_text = 0x7f0e0075;
        public static final int disconnect_text = 0x7f0e007f;
        public static final int scan_device_text = 0x7f0e015c;
        public static final int scanning_text = 0x7f0e015d;
        public static final int start_scan_text = 0x7f0e0167;
        public static final int wait_connect_finish_text = 0x7f0e01a1;
        public static final int wait_disconnect_finish_text = 0x7f0e01a2;
    }
}
