/*
 * Strategy for list-typed fields at a raw offset inside a message object: fetch a mutable list,
 * freeze it, or merge in another message's list. Two shared instances are built once, the full one
 * backed by UnsafeListFieldSchema and the lite one by ReflectiveListFieldSchema.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgxj;

import java.util.List;

public abstract class ListFieldSchema {
   public static final ListFieldSchema fullInstance = new UnsafeListFieldSchema(null);
   public static final ListFieldSchema liteInstance = new ReflectiveListFieldSchema(null);

   public ListFieldSchema(zzgxj unused) {
   }

   public static ListFieldSchema getFull() {
      return fullInstance;
   }

   public static ListFieldSchema getLite() {
      return liteInstance;
   }

   public abstract List mutableListAt(Object message, long offset);

   public abstract void makeImmutableListAt(Object message, long offset);

   public abstract void mergeListsAt(Object message, Object other, long offset);
}
