package fusion.mj.communal.bean;

/**
 * A server answer's data, read with Gson.
 */
public interface IResponse {
}
