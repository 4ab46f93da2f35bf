/*
 * Flattens one role record and the user's channel into form params and posts them to the role_data
 * API through RhaRequest.call.
 */
package fusion.mj.communal.primary;

import fusion.mj.means.proxy.FusionUserExtraData;

/**
 * Sends the game's role records to the server.
 */
public class DataDispatcher {
    // Blocking: call it on a network thread. dataType is sent in place of the record's own type.
    public static void sendData2(String channelName, String channelVersion, FusionUserExtraData data, String userId, int dataType) {
        // Numbers go as decimal text, and null fields are dropped by the HTTP layer; the answer is
        // read as text and discarded, so the caller learns nothing of the outcome.
        RhaRequest.call(RhaRequest.api("role_data"), RhaRequest.map("channel_name", channelName,
                "channel_version", channelVersion, "user_id", userId, "data_type", String.valueOf(dataType),
                "server_id", data.getServerId(), "server_name", data.getServerName(),
                "role_id", data.getRoleId(), "role_name", data.getRoleName(),
                "role_level", String.valueOf(data.getRoleLevel()), "role_create_time", String.valueOf(data.getRoleCreateTime()),
                "balance", data.getBanlance(), "vip", String.valueOf(data.getVip()), "party_name", data.getPartyName(),
                "power", String.valueOf(data.getPower())), String.class);
    }
}
