// Stand-in for the component library's provider key: a provided class, as one value or as a member of a set.
package components;

public final class ProvidedKey {
    public final Class type;
    public final boolean set;

    public ProvidedKey(Class type, boolean set) {
        this.type = type;
        this.set = set;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProvidedKey && ((ProvidedKey) other).type.equals(type) && ((ProvidedKey) other).set == set;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + (set ? 1 : 0);
    }
}
