// Stand-in for the component library's dependency: the class needed, its cardinality (2 = a set) and injection type (0 = direct).
package components;

public final class DependencyEntry {
    public final Class dependencyClass;
    public final int cardinality;
    public final int injectionType;

    public DependencyEntry(Class dependencyClass, int cardinality, int injectionType) {
        this.dependencyClass = dependencyClass;
        this.cardinality = cardinality;
        this.injectionType = injectionType;
    }
}
