/*
 * Holds the init answer: a ban flag and an optional notice with its page, type id, title and text.
 */
package fusion.mj.communal.bean;

public class InitResult implements IResponse {
    private int ban;
    private InitNotice init_notice;

    public boolean isBan() {
        // Only 1 means banned; a missing ban field reads as 0, which means not banned.
        return ban == 1;
    }

    public InitNotice getInit_notice() {
        // Null when the answer has no init_notice.
        return init_notice;
    }

    public static class InitNotice {
        private String notice_cfg; // the page the notice shows (an url)
        private int type_id;
        private String title;
        private String content;

        public String getNotice_cfg() {
            return notice_cfg;
        }

        public int getType_id() {
            return type_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
