// Stand-in for the change callback the library's observers take.
package locale;

public interface ChangeListener {
    void onChanged();
}
