/*
 * res.info holds one ThirdInfo per platform slot, and a slot stays null when its key is absent.
 */
package com.weltario.bang.model;

// 接受服务端返回的是否绑定第三方平台，以及第三方平台账号信息
public class ThirdBindResult extends Result {
    public class ThirdInfo {
        public String uid;
        public String name;
        public int type;
        public String time;

    }

    public class ThirdBindItem {
        public ThirdInfo qq;
        public ThirdInfo weibo;
        public ThirdInfo weixin;
    }

    public class ThirdData {
        public ThirdBindItem info;
    }

    public ThirdData res;

}
