// Stand-in for androidx.lifecycle's MutableLiveData as the renamed fragments call it.
package androidx.lifecycle;

public class MutableLiveDataStandIn extends LiveDataStandIn {
}
