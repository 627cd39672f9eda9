/*
 * Settings step that stores a server configuration's product id, game version and content set
 * size, then sets GLB_CONFIGURED, the flag HofManager's constructor requires before it will open.
 */
package com.lorsafen.android.games.hof;

final
class ConfigWriter implements SettingsTransaction
{
    final
    ResponseInfo config;

    ConfigWriter(final ResponseInfo config)
    {
        this.config = config;
    }

    @Override
    public final
    boolean run(final SettingsService service)
    {
        service.putInt("GLB_PRODUCT_ID", config.productId);
        service.putString("GLB_GAME_VERSION", config.gameVersion);
        service.putInt("GLB_CONTENT_SET_SIZE", config.contentSetSize);
        service.putBoolean("GLB_CONFIGURED", true);
        return true;
    }
}
