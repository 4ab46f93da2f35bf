/*
 * Has no fields, so reading an answer into it keeps none of the answer's data.
 */
package fusion.mj.communal.bean;

public class CheckRealNameInfo implements IResponse {
}
