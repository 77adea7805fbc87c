// Stand-in for androidx.fragment's animation info.
package androidx.fragment.app;

public class AnimationInfo extends SpecialEffectsInfo {
}
