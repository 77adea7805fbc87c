// Stand-in for the component library's definition: the types a component provides, its kind (0 = single value) and its dependencies.
package components;

import java.util.Set;

public final class ComponentDefinition {
    public final String name;
    public final Set<Class> providedTypes;
    public final int type;
    public final Set<DependencyEntry> dependencies;

    public ComponentDefinition(String name, Set<Class> providedTypes, int type, Set<DependencyEntry> dependencies) {
        this.name = name;
        this.providedTypes = providedTypes;
        this.type = type;
        this.dependencies = dependencies;
    }

    @Override
    public String toString() {
        return "Component<" + name + ">" + providedTypes;
    }
}
