/*
 * Identifies a result by id, type and provider, and also holds a label, a thumbnail link and the
 * object it came from. Equality and hashing use only id, type and provider. Two items with
 * different labels are therefore equal when that triple matches.
 */
package eltarix.converse.flow;

import eltarix.converse.utils.EqualsUtil;
import eltarix.converse.utils.HashCodeUtil;
import eltarix.converse.utils.IdRegistry;

public class ResultItem {
    public long id;
    public String label;
    public Provider provider;
    public Type type;
    public String tnUrl;
    public Object originalObject;

    public enum Type {
        Category,
        Merchant,
        Deal
    }

    public enum Provider {
        Google,
        CanadaPost,
        RedFlagDeals,
        Wikipedia
    }

    public ResultItem() {
    }

    public ResultItem(long id, String label, Type type, Provider provider, String tnUrl) {
        this.id = id;
        this.label = label;
        this.provider = provider;
        this.type = type;
        this.tnUrl = tnUrl;

        // The id argument is overwritten by the registry's id for this item. Label, type, provider
        // and thumbnail link are assigned before this call.
        this.id = IdRegistry.getInstance().getId(this);
    }

    public ResultItem(long id, String label, Type type, Provider provider, String tnUrl, Object originalObject) {
        this(id, label, type, provider, tnUrl);
        this.originalObject = originalObject;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj instanceof ResultItem) {
            ResultItem that = (ResultItem)obj;

            if (that.type == this.type && that.provider == this.provider && EqualsUtil.areEqual(this.id, that.id)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int seed = 23;

        seed = HashCodeUtil.hash(seed, this.id);
        // type and provider must be non-null here, whereas equals compares them by reference and
        // tolerates null.
        seed += this.type.hashCode();
        seed += this.provider.hashCode();

        return seed;
    }
}
