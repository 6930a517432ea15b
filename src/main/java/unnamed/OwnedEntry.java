/*
 * Map entry tied to a SmallSortedMap. It holds a comparable key and a value, orders by key, and
 * compares and hashes like any Map.Entry. setValue checks the owner's mutability first, so a
 * frozen map rejects writes made through its entries.
 */
package unnamed;

import java.util.Map;

public final class OwnedEntry implements Map.Entry, Comparable {
   public final Comparable key;
   public Object value;
   public final SmallSortedMap owner;

   public OwnedEntry(SmallSortedMap owner, Comparable key, Object value) {
      this.owner = owner;
      this.key = key;
      this.value = value;
   }

   /**
    * Null-tolerant equality: two nulls match, a single null matches nothing, and otherwise
    * first.equals decides.
    */
   public static final boolean valuesEqual(Object first, Object second) {
      return first == null ? second == null : first.equals(second);
   }

   public final Comparable getComparableKey() {
      return this.key;
   }

   @Override
   public final int compareTo(Object other) {
      // Throws ClassCastException unless other is an OwnedEntry; a null key throws
      // NullPointerException.
      return this.key.compareTo(((OwnedEntry)other).key);
   }

   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (!(o instanceof Map.Entry)) {
         return false;
      } else {
         Map.Entry other = (Map.Entry)o;
         // Accepts any Map.Entry, so it equals an entry from another map type that has an equal
         // key and value.
         return valuesEqual(this.key, other.getKey()) && valuesEqual(this.value, other.getValue());
      }
   }

   public final Object getKey() {
      return this.key;
   }

   public final Object getValue() {
      return this.value;
   }

   public final int hashCode() {
      int keyHash = this.key == null ? 0 : this.key.hashCode();
      int valueHash = this.value == null ? 0 : this.value.hashCode();
      // XOR of the key and value hashes with null counted as 0, the Map.Entry formula, so hashes
      // agree across map types.
      return keyHash ^ valueHash;
   }

   public final Object setValue(Object newValue) {
      // Throws UnsupportedOperationException when the owner is immutable, before the value is
      // touched.
      SmallSortedMap.ensureMutableOf(this.owner);
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   public final String toString() {
      String keyString = String.valueOf(this.key);
      String valueString = String.valueOf(this.value);
      // Presized to the exact output length; e.g. key "a" and value "10" need 1 + 1 + 2 = 4 chars
      // for "a=10".
      StringBuilder builder = new StringBuilder(keyString.length() + 1 + valueString.length());
      builder.append(keyString);
      builder.append('=');
      builder.append(valueString);
      return builder.toString();
   }
}
