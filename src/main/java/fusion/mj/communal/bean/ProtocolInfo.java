/*
 * Holds the be_protocol and be_privacy strings of a server answer.
 */
package fusion.mj.communal.bean;

public class ProtocolInfo implements IResponse {
    private String be_protocol;
    private String be_privacy;

    public String getBe_protocol() {
        return be_protocol;
    }

    public String getBe_privacy() {
        return be_privacy;
    }
}
