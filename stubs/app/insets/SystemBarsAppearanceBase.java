// Stand-in for the compat library's insets controller base: the light status and navigation bar switches.
package app.insets;

public abstract class SystemBarsAppearanceBase {
    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);
}
