/*
 * Resolves which server base URL each feature should call, choosing between production and test
 * hosts each time a URL is asked for. Every nested class holds its own constant hosts and one or
 * more getters. Each getter asks the shared private getUrlType for the current environment and
 * maps it through a switch to one of its constants. getUrlType decides by looking for two marker
 * files in a folder on external storage, so changing environment needs only creating or deleting a
 * file, not a rebuild. Nothing is cached: every getter call checks the file system again, so
 * results can change between two calls in one running process.
 */
package com.belvelio.library.urlconfig;

import android.os.Environment;

import java.io.File;

/**
 * Holds no instance state; all members are static, and callers reach a host as
 * UrlConstants.<Feature>.getHost() or one of the named variants.
 */
public class UrlConstants {
    /**
     * Evaluated once when the class loads, by concatenating the external storage root's File with
     * a relative folder, which relies on File.toString giving its path; the marker paths below are
     * built from it, so a storage root that changes later is not seen.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/belvelio/";
    /**
     * Only whether these files exist is checked, never their contents, so an empty file is enough;
     * the in-file wins if both are present.
     */
    private static final String URL_TYPE_IN_CONFIG_PATH = ROOT_PATH + "robot_url_in.config";
    private static final String URL_TYPE_OUT_CONFIG_PATH = ROOT_PATH + "robot_url_out.config";
    /**
     * The three values getUrlType returns; every switch in the nested classes dispatches on them,
     * and OFFICIAL (0) is what results when no marker file exists.
     */
    private static final int URL_TYPE_OFFICIAL = 0;
    private static final int URL_TYPE_IN = 1;
    private static final int URL_TYPE_OUT = 2;

    /**
     * HOST_IN and HOST_OUT are the same string here, so both test types resolve to one test server
     * and only the official type reaches HOST.
     */
    public static class Tools {
        // RPC
        private static final String HOST = "http://tools.vendor.example";
        // RPC 内网
        private static final String HOST_IN = "http://tools-test.vendor.example";
        // RPC 外网
        private static final String HOST_OUT = "http://tools-test.vendor.example";

        /**
         * Result depends only on which marker file exists at the moment of the call, since the
         * constants are fixed.
         */
        public static String getHost() {
            String host;
		// Fetched on every call rather than cached, so a marker file created while the app runs
		// takes effect on the next lookup; for example, with robot_url_in.config present this
		// returns the tools-test host, and after the file is deleted it returns HOST.
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		// The default arm falls back to the in-network test host; getUrlType returns only the
		// three constants, so this would be reached only if another type value were added there
		// without a matching case here.
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }

    /**
     * Same mapping as Tools: official gives the arcade host, and both test types give the
     * messenger test host that WXQRCode and Store's pay test host also use.
     */
    public static class CatchDoll {
        //抓娃娃
        private static final String HOST = "http://arcade.vendor.example";
        private static final String HOST_IN = "http://messenger-test.vendor.example";
        private static final String HOST_OUT = "http://messenger-test.vendor.example";

        /**
         * Returns HOST only when neither marker file exists.
         */
        public static String getHost() {
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_IN;
                    break;
            }
            return host;
        }
    }

    /**
     * Settings, Factory, Launcher, Core, Services, Timing, Household and SetupWizard all map
     * official to the plain-http api host and both test types to an https test host, so the scheme
     * changes along with the name when the environment switches.
     */
    public static class Settings {
        private static final String HOST = "http://api.vendor.example";
        private static final String HOST_IN = "https://api-test.vendor.example";
        private static final String HOST_OUT = "https://api-test.vendor.example";

        public static String getHost() {
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_IN;
                    break;
            }
            return host;
        }
    }

    /**
     * Resolves exactly as Settings does; the two classes hold separate copies of the constants, so
     * changing one does not change the other.
     */
    public static class Factory {
        //恢复出厂设置
        private static final String HOST = "http://api.vendor.example";
        private static final String HOST_IN = "https://api-test.vendor.example";
        private static final String HOST_OUT = "https://api-test.vendor.example";

        public static String getHost() {
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_IN;
                    break;
            }
            return host;
        }
    }

    /**
     * Both test types go to the upload test host; only the official type uses HOST.
     */
    public static class LogUpload {
        // 激活/擦除设备信息、上传操作日志
        private static final String HOST = "http://upload.vendor.example";
        // 激活/擦除设备信息、上传操作日志 测试环境
        private static final String HOST_IN = "http://upload-test.vendor.example";
        // 激活/擦除设备信息、上传操作日志 外网测试
        private static final String HOST_OUT = "http://upload-test.vendor.example";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }

    /**
     * Unlike the other classes, every getter here falls back to a production constant in its
     * default arm, and each one lets the in and out types share a single test host.
     */
    public static class Store {
        // store平台
        private static final String HOST = "http://market.vendor.example";
        // 微信充值测试服务器
        private static final String PAY_TEST_HOST = "http://messenger-test.vendor.example";
        private static final String PAY_HOST = "http://messenger.vendor.example";
        //支持支付宝的充值url
        private static final String STORE_PAY_HOST = "https://billing.vendor.example";
        private static final String STORE_PAY_TEST_HOST = "https://billing-test.vendor.example";

        /**
         * Returned by getOldVersionHost for both test types, while the official type gets the
         * market HOST instead; this is the one getter where the test environments leave the
         * feature's regular domain.
         */
        private static final String OLD_VERSION_HOST = "http://market-legacy.vendor.example";

        // 实体商店链接
        private static final String ENTITY_HOST = "http://shop.vendor.example";
        private static final String ENTITY_TEST_HOST = "http://shop-test.vendor.example";

        //修改昵称
        private static final String CHANGE_NICKNAME_HOST = "http://api.vendor.example";
        private static final String CHANGE_NICKNAME_TEST_HOST = "https://api-test.vendor.example";


        // old version
        public static String getOldVersionHost() {
            // Example: no marker files gives type 0 and the market host; either marker file gives
            // the legacy market host.
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = OLD_VERSION_HOST;
		    break;
		case URL_TYPE_OUT:
		    host = OLD_VERSION_HOST;
		    break;
		// Falls back to the production market host, not to a test value as most classes here do.
		default:
		    host = HOST;
		    break;
		}
            return host;
        }
        // 跳转商店购买链接
        public static String getEntityHost() {
            // IN and OUT share one case by falling through, so they always yield the same shop
            // test host.
            String entityStoreHost;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
                    entityStoreHost = ENTITY_HOST;
                    break;
                case URL_TYPE_IN:
                case URL_TYPE_OUT:
                    entityStoreHost = ENTITY_TEST_HOST;
                    break;
                // Production shop host, matching the official case.
                default:
                    entityStoreHost = ENTITY_HOST;
                    break;
            }
            return entityStoreHost;
        }

        // 修改昵称
        public static String getChangeNickNameHost() {
            // Resolves to the same api and api-test hosts that Settings uses, though read from
            // Store's own constants.
            String nickNameHost;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    nickNameHost = CHANGE_NICKNAME_HOST;
                    break;
                case URL_TYPE_IN:
                case URL_TYPE_OUT:
                    nickNameHost = CHANGE_NICKNAME_TEST_HOST;
                    break;
                default:
                    nickNameHost = CHANGE_NICKNAME_HOST;
                    break;
            }
            return nickNameHost;
        }

        // 微信充值
        public static String getPayHost() {
            // Official yields the production messenger host; either marker file yields the
            // messenger test host.
            String payHost;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
                    payHost = PAY_HOST;
                    break;
                case URL_TYPE_IN:
                case URL_TYPE_OUT:
                    payHost = PAY_TEST_HOST;
                    break;
                default:
                    payHost = PAY_HOST;
                    break;
            }

            return payHost;
        }

        //支付宝充值
        public static String getStorePayHost() {
            // Separate from getPayHost: this one targets the billing hosts, so callers pick the
            // payment route by which getter they call.
            String payHost;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
                    payHost = STORE_PAY_HOST;
                    break;
                case URL_TYPE_IN:
                case URL_TYPE_OUT:
                    payHost = STORE_PAY_TEST_HOST;
                    break;
                default:
                    payHost = STORE_PAY_HOST;
                    break;
            }
            return payHost;
        }
    }

    // 乐心模块
    public static class Launcher {
        // 快捷应用RPC
        private static final String HOST = "http://api.vendor.example";
        // 快捷应用RPC 内网
        private static final String HOST_IN = "https://api-test.vendor.example";
        // 快捷应用RPC 外网
        private static final String HOST_OUT = "https://api-test.vendor.example";

        /**
         * Same mapping as Settings, kept in its own constants so this feature's hosts can be
         * changed on their own.
         */
        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }

    // 乐心模块
    public static class Core {
        // 留言墙
        private static final String HOST = "http://api.vendor.example";
        private static final String HOST_IN = "https://api-test.vendor.example";
        private static final String HOST_OUT = "https://api-test.vendor.example";

        /**
         * Identical mapping to Services below; each class holds its own copy of the strings.
         */
        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }

    // 乐心模块
    public static class Services {
        // 留言墙
        private static final String HOST = "http://api.vendor.example";
        private static final String HOST_IN = "https://api-test.vendor.example";
        private static final String HOST_OUT = "https://api-test.vendor.example";

        /**
         * Official gives the api host; either marker gives the https test host.
         */
        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
    //乐心模块
    public static class Mobile {
        /**
         * HOST_IN, HOST_OUT and HOST_TEST all hold the same test string, so the two getters differ
         * only in which constant they name.
         */
        private static final String HOST = "http://api.vendor.example";
        private static final String HOST_IN ="https://api-test.vendor.example";
        private static final String HOST_OUT = "https://api-test.vendor.example";
        /**
         * Read only by getHost2's default arm.
         */
        private static final String HOST_TEST = "https://api-test.vendor.example";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }

        /**
         * Differs from getHost only in its default arm, which returns HOST_TEST rather than
         * HOST_IN; since those strings are equal, both getters give the same result for every
         * type.
         */
        public static String getHost2() {
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_TEST;
                    break;
            }
            return host;
        }
    }
    // 微助手扫二维码
    public static class WXQRCode {
        /**
         * Official resolves to the production messenger host; both test types to the messenger
         * test host shared with CatchDoll and Store.
         */
        private static final String HOST = "http://messenger.vendor.example";
        private static final String HOST_IN = "http://messenger-test.vendor.example";
        private static final String HOST_OUT = "http://messenger-test.vendor.example";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
    // 乐心模块
    public static class Timing {
        // 预约计划
        private static final String HOST = "http://api.vendor.example";
        private static final String HOST_IN = "https://api-test.vendor.example";
        private static final String HOST_OUT = "https://api-test.vendor.example";

        /**
         * Official api host, or the https test host when either marker exists.
         */
        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
    public static class Household {
        // 智能家居
        private static final String HOST = "http://api.vendor.example";
        private static final String HOST_IN = "https://api-test.vendor.example";
        private static final String HOST_OUT = "https://api-test.vendor.example";

        /**
         * Same switch as Settings; reads getUrlType again on every call.
         */
        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
    public static class SetupWizard {
        // 初始化向导
        private static final String HOST = "http://api.vendor.example";
        private static final String HOST_IN = "https://api-test.vendor.example";
        private static final String HOST_OUT = "https://api-test.vendor.example";

        /**
         * Same switch as Settings; reads getUrlType again on every call.
         */
        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
    /**
     * Holds two host families, getHost for the builder service and getMaintenanceHost for the
     * maintenance service, each resolved on its own through getUrlType.
     */
    public static class DiyFourInOne {
        // 云端认证
        private static final String HOST = "http://builder.vendor.example";
        private static final String HOST_IN = "http://builder-test.vendor.example";
        private static final String HOST_OUT = "http://builder-test.vendor.example";
        /**
         * In the test types, maintenance goes to the shared api test host rather than to a builder
         * or ops test host.
         */
        private static final String MAINTENANCE_HOST = "http://ops.vendor.example";
        private static final String MAINTENANCE_HOST_IN = "https://api-test.vendor.example";
        private static final String MAINTENANCE_HOST_OUT = "https://api-test.vendor.example";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }

        /**
         * Calls getUrlType again rather than reusing getHost's result, so a marker change between
         * the two calls can give hosts from different environments.
         */
        public static String getMaintenanceHost() {
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = MAINTENANCE_HOST;
                    break;
                case URL_TYPE_IN:
                    host = MAINTENANCE_HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = MAINTENANCE_HOST_OUT;
                    break;
                default:
                    host = MAINTENANCE_HOST_IN;
                    break;
            }
            return host;
        }
    }
    /**
     * Official goes to the phrases host; both test types go to its test counterpart.
     */
    public static class DiySpeech {
        // 云端认证
        private static final String HOST = "http://phrases.vendor.example";
        private static final String HOST_IN = "http://phrases-test.vendor.example";
        private static final String HOST_OUT = "http://phrases-test.vendor.example";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
    /**
     * Holds four host families; each getter maps one family through getUrlType, and all of them
     * fall back to the in-network test value in their default arm.
     */
    public static class Speech {
        // 语音设置 RPC
        private static final String HOST = "http://api.vendor.example";
        // RPC 内网
        private static final String HOST_IN = "https://api-test.vendor.example";
        // RPC 外网
        private static final String HOST_OUT = "https://api-test.vendor.example";
        /*语音动态唤醒词*/
        private static final String HOST_VOICE = "https://api-test.vendor.example";
        // RPC 内网
        private static final String HOST_VOICE_IN = "https://api-test.vendor.example";
        // RPC 外网
        private static final String HOST_VOICE_OUT = "https://api-test.vendor.example";

        /*英语点读*/
        private static final String HOST_ENGLISH_TEACH = "http://203.0.113.10:8082";
        /**
         * The official, in and out values are one fixed address and port, so getEnglishTeachHost
         * returns the same string whichever marker file exists.
         */
        private static final String HOST_ENGLISH_TEACH_IN = "http://203.0.113.10:8082";
        private static final String HOST_ENGLISH_TEACH_OUT = "http://203.0.113.10:8082";

        /*离线语音导航、行为树*/
        private static final String HOST_OFFLINE_SPEECH = "http://api.vendor.example";
        /**
         * Same test host as HOST_IN, so offline speech and general speech calls share one test
         * server.
         */
        private static final String HOST_OFFLINE_SPEECH_IN = "https://api-test.vendor.example";
        private static final String HOST_OFFLINE_SPEECH_OUT = "https://api-test.vendor.example";

        /**
         * Official gives the plain-http api host; either marker gives the https test host.
         */
        public static String getHost() {
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_IN;
                    break;
            }
            return host;
        }

        public static String getVoiceHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		// For the official type this returns Speech.HOST, the same value getHost gives; only the
		// test types read the voice constants.
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_VOICE_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_VOICE_OUT;
		    break;
            default:
                    host = HOST_VOICE_IN;
                    break;
            }
            return host;
        }

        /*英语点读*/
        public static String getEnglishTeachHost() {
            // Marker files have no effect on the result here, since all three constants hold one
            // value.
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = HOST_ENGLISH_TEACH;
                    break;
                case URL_TYPE_IN:
                    host = HOST_ENGLISH_TEACH_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_ENGLISH_TEACH_OUT;
                    break;
                default:
                    host = HOST_ENGLISH_TEACH_IN;
                    break;
            }
            return host;
        }

        /*离线语音导航、行为树*/
        public static String getHostOfflineSpeechHost() {
            // Yields the same hosts as getHost for every type, read from its own constants.
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = HOST_OFFLINE_SPEECH;
                    break;
                case URL_TYPE_IN:
                    host = HOST_OFFLINE_SPEECH_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OFFLINE_SPEECH_OUT;
                    break;
                default:
                    host = HOST_OFFLINE_SPEECH_IN;
                    break;
            }
            return host;
        }

    }

    public static class DataCollect {
        // 数据收集
        private static final String HOST = "http://metrics.vendor.example";
        /**
         * The test types use a fixed address with an explicit port rather than a hostname, and in
         * and out share it.
         */
        private static final String HOST_IN = "http://203.0.113.20:8091";
        private static final String HOST_OUT = "http://203.0.113.20:8091";

        /**
         * Official gives the metrics host; either marker gives the fixed test address.
         */
        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }

    /**
     * Official resolves to the console host; both test types to its test counterpart.
     */
    public static class MgmtPlatform {
        // 云端维护平台
        private static final String HOST = "http://console.vendor.example";
        private static final String HOST_IN = "http://console-test.vendor.example";
        private static final String HOST_OUT = "http://console-test.vendor.example";

        public static String getHost() {
            String host;
            int urlType = getUrlType();
            switch (urlType) {
                case URL_TYPE_OFFICIAL:
                    host = HOST;
                    break;
                case URL_TYPE_IN:
                    host = HOST_IN;
                    break;
                case URL_TYPE_OUT:
                    host = HOST_OUT;
                    break;
                default:
                    host = HOST_IN;
                    break;
            }
            return host;
        }
    }

    /**
     * Yields the same hosts as DiyFourInOne.getHost, stored separately.
     */
    public static class CateringDIY {
        // 餐饮自定义系统
        private static final String HOST = "http://builder.vendor.example";
        private static final String HOST_IN = "http://builder-test.vendor.example";
        private static final String HOST_OUT = "http://builder-test.vendor.example";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
        // 实体商店
    public static class EntityStore {
        /**
         * Distinct from Store.getEntityHost: the official type uses the same shop host, but the
         * test types go to a fixed address and port here, where Store uses the shop test host.
         */
        private static final String HOST = "http://shop.vendor.example";
        private static final String HOST_IN = "http://203.0.113.20:8083";
        private static final String HOST_OUT = "http://203.0.113.20:8083";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
    /**
     * Test types resolve to a fixed address with a port; official to the chat host.
     */
    public static class AdorablePet {
        //聊天商城
        private static final String HOST = "http://chat.vendor.example";
        private static final String HOST_IN = "http://203.0.113.30:8888";
        private static final String HOST_OUT = "http://203.0.113.30:8888";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }
    /**
     * Official gives the books host; either marker gives the books test host.
     */
    public static class DrawBook {
        // 自定绘本系统
        private static final String HOST = "http://books.vendor.example";
        private static final String HOST_IN = "http://books-test.vendor.example";
        private static final String HOST_OUT = "http://books-test.vendor.example";

        public static String getHost() {
            String host;
		int urlType = getUrlType();
		switch (urlType) {
		case URL_TYPE_OFFICIAL:
		    host = HOST;
		    break;
		case URL_TYPE_IN:
		    host = HOST_IN;
		    break;
		case URL_TYPE_OUT:
		    host = HOST_OUT;
		    break;
		default:
		    host = HOST_IN;
		    break;
		}
            return host;
        }
    }

    // The environment is chosen by the presence of a marker file on external storage.
    private static int getUrlType() {
	// The in marker is checked first, so if both files exist the result is URL_TYPE_IN and the out
	// file is ignored.
	File filePath = new File(URL_TYPE_IN_CONFIG_PATH);
	if (filePath.exists()) {
	    return URL_TYPE_IN;
	}
	// Reached only when the in marker is absent.
	filePath = new File(URL_TYPE_OUT_CONFIG_PATH);
	if (filePath.exists()) {
	    return URL_TYPE_OUT;
	}

        // Reached when neither file is found, including when the folder itself does not exist, so
        // production hosts are the result unless a marker is deliberately placed.
        return URL_TYPE_OFFICIAL;
    }
}
