/*
 * Payment outcome, reported as a message on success or on failure.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface payListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
