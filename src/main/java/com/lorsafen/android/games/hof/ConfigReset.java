/*
 * Settings step that clears GLB_REGISTERED and GLB_CONTENT_IDS_OBTAINED, so the next auth request
 * registers afresh and new content ID bases are fetched.
 */
package com.lorsafen.android.games.hof;

final
class ConfigReset implements SettingsTransaction
{
    final
    HofManager hof;

    ConfigReset(final HofManager hof) { this.hof = hof; }

    @Override
    public final
    boolean run(final SettingsService service)
    {
        service.putBoolean("GLB_REGISTERED", false);
        service.putBoolean("GLB_CONTENT_IDS_OBTAINED", false);
        return true;
    }
}
