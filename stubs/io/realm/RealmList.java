/*
 * Stand-in for Realm's RealmList: an ordered list of stored objects (see Realm).
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
