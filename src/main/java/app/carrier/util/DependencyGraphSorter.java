/*
 * Checks that a list of ComponentDefinition objects forms an acyclic dependency graph. It builds
 * one GraphNode per definition and indexes nodes by a ProvidedKey for each type they provide. It
 * then links each dependency with injectionType 0 to every provider of its key, and repeatedly
 * removes nodes that nothing depends on. If fewer nodes are removed than there are definitions, it
 * throws a DependencyException listing the definitions still tied into the graph; the list itself
 * is never reordered.
 */
package app.carrier.util;

import components.ComponentDefinition;
import components.DependencyEntry;
import components.DependencyException;
import components.GraphNode;
import components.ProvidedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DependencyGraphSorter {
    public static void sortDependencies(ArrayList deps) {
        int sortedCount = 0;
        int size = deps.size();
        HashMap providers = new HashMap(size);
        Iterator iterator = deps.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            boolean isValue = true;
            if (!hasNext) {
                break;
            }
            ComponentDefinition definition = (ComponentDefinition) iterator.next();
            GraphNode node = new GraphNode(definition);
            for (Class providedType : (Set<Class>) definition.providedTypes) {
                // isValue ends up false exactly when the definition's type is non-zero, and keys
                // are split on that flag, so type-0 providers and other providers of one class
                // land in separate sets.
                if (definition.type != 0) {
                    isValue = false;
                }
                ProvidedKey key = new ProvidedKey(providedType, !isValue);
                if (!providers.containsKey(key)) {
                    providers.put(key, new HashSet());
                }
                Set providerNodes = (Set) providers.get(key);
                // Only type-0 providers must be unique: a second one for the same class throws,
                // while providers with a non-zero type may share a key.
                if (!providerNodes.isEmpty() && isValue) {
                    throw new IllegalArgumentException("Multiple components provide " + providedType + ".");
                }
                providerNodes.add(node);
            }
        }
        for (Set nodes : (Collection<Set>) providers.values()) {
            Iterator nodeIterator = nodes.iterator();
            while (nodeIterator.hasNext()) {
                GraphNode dependent = (GraphNode) nodeIterator.next();
                for (DependencyEntry dependency : (Set<DependencyEntry>) dependent.definition.dependencies) {
                    if (dependency.injectionType == 0) {
                        // A dependency with cardinality 2 looks up the flagged key; a dependency
                        // with no provider adds no edge and raises no error here.
                        Set candidates = (Set) providers.get(new ProvidedKey(dependency.dependencyClass, dependency.cardinality == 2));
                        if (candidates != null) {
                            Iterator candidateIterator = candidates.iterator();
                            while (candidateIterator.hasNext()) {
                                GraphNode provider = (GraphNode) candidateIterator.next();
                                dependent.dependencies.add(provider);
                                provider.dependents.add(dependent);
                            }
                        }
                    }
                }
            }
        }
        HashSet allNodes = new HashSet();
        for (Set nodes : (Collection<Set>) providers.values()) {
            allNodes.addAll(nodes);
        }
        HashSet roots = new HashSet();
        Iterator allIterator = allNodes.iterator();
        while (allIterator.hasNext()) {
            GraphNode candidate = (GraphNode) allIterator.next();
            if (candidate.dependents.isEmpty()) {
                roots.add(candidate);
            }
        }
        // Each removed root releases its dependencies, and one whose last dependent is gone
        // becomes a root. Example: A needs B and B needs C gives roots {A}, then {B}, then {C}, so
        // sortedCount reaches 3.
        while (!roots.isEmpty()) {
            GraphNode root = (GraphNode) roots.iterator().next();
            roots.remove(root);
            sortedCount++;
            Iterator dependencyIterator = root.dependencies.iterator();
            while (dependencyIterator.hasNext()) {
                GraphNode dependency = (GraphNode) dependencyIterator.next();
                dependency.dependents.remove(root);
                if (dependency.dependents.isEmpty()) {
                    roots.add(dependency);
                }
            }
        }
        if (sortedCount != deps.size()) {
            ArrayList cycleMembers = new ArrayList();
            Iterator remainingIterator = allNodes.iterator();
            while (remainingIterator.hasNext()) {
                GraphNode remaining = (GraphNode) remainingIterator.next();
                // Nodes still holding both dependents and dependencies are reported; a node that
                // depends on its own provided type is its own dependent, never becomes a root, and
                // ends up here.
                if (!remaining.dependents.isEmpty() && !remaining.dependencies.isEmpty()) {
                    cycleMembers.add(remaining.definition);
                }
            }
            throw new DependencyException("Dependency cycle detected: " + Arrays.toString(cycleMembers.toArray()), 2);
        }
    }
}
