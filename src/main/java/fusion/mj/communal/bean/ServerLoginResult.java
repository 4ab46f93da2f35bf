/*
 * Holds the login check's answer, with every field read as text except the channel id.
 */
package fusion.mj.communal.bean;

public class ServerLoginResult implements IResponse {
    private String user_id;
    private String new_sign;
    /**
     * Gson builds the object through the default constructor, so -1 stays when the answer has no
     * f_channel_id.
     */
    private int f_channel_id = -1;
    private String f_channel;
    private String timestamp;
    private String guid;
    private String cp_ext;
    /**
     * Age, adult status and the visitor mark arrive as strings, not as numbers or booleans.
     */
    private String age;
    private String adultStatus;
    private String isVisitors;

    public String getUser_id() {
        return user_id;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public int getF_channel_id() {
        return f_channel_id;
    }

    public String getF_channel() {
        return f_channel;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public String getAge() {
        return age;
    }

    public String getAdultStatus() {
        return adultStatus;
    }

    public String getIsVisitors() {
        return isVisitors;
    }
}
