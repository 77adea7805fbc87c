// Stand-in for the component library's dependency graph node: a definition with its edges both ways.
package components;

import java.util.HashSet;

public final class GraphNode {
    public final ComponentDefinition definition;
    public final HashSet<GraphNode> dependencies = new HashSet<>();
    public final HashSet<GraphNode> dependents = new HashSet<>();

    public GraphNode(ComponentDefinition definition) {
        this.definition = definition;
    }
}
