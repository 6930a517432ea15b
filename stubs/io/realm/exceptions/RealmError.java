// Stand-in for Realm's RealmError: the error Realm raises when its store fails.
package io.realm.exceptions;

public class RealmError extends Error {
}
