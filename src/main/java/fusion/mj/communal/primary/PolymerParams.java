/*
 * Holds one shared set of settings that init fills from the manifest meta-data through
 * ManifestUtil and the rest of the SDK reads through getters. Every getter returns null until init
 * has run, and a later init replaces all the values.
 */
package fusion.mj.communal.primary;

import android.content.Context;

import fusion.mj.communal.utils.various.ManifestUtil;

/**
 * The game's ids and the fusion server's address, read from the manifest's meta-data by init.
 */
public class PolymerParams {
    private static final PolymerParams INSTANCE = new PolymerParams();
    private Context context;
    private String gameId;
    private String pfGameId;
    private String packageId;
    private String rhUrl;

    public static PolymerParams getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Kept for later use, e.g. CheckUpdate shows a toast and starts a service with it.
        this.context = context;
        gameId = ManifestUtil.getMetaMsg(context, "fusion_game_id");
        pfGameId = ManifestUtil.getMetaMsg(context, "fusion_pf_gameid");
        packageId = ManifestUtil.getMetaMsg(context, "fusion_package_id");
        rhUrl = ManifestUtil.getMetaMsg(context, "fusion_rh_url");
    }

    public Context getContext() {
        return context;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPfGameId() {
        return pfGameId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getRhUrl() {
        return rhUrl;
    }
}
