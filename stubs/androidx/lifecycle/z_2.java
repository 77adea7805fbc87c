// Stand-in for androidx.lifecycle's LiveData as the renamed fragments call it.
package androidx.lifecycle;

public class z_2 {
    public Object value;

    public void i(Object value) {
        this.value = value;
    }

    public void f(Object value) {
        this.value = value;
    }
}
