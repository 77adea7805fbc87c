// Stand-in for the activity library's view tree owner type, stored on a view under a tag id.
package androidx.activity;

public interface ViewTreeOwner {
}
