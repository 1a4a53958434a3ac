/*
 * Exposes the user's session flow as a mutable List that lives in memory and is saved as JSON
 * under "user_session_flow" in the owner's SharedPreferences. The adapter and the list are loaded
 * lazily through SessionFlowLoader on first access. Each mutating List method forwards to the
 * loaded list, then marks dirty and emits on the owner's dirtySignal. writeTo, run during the
 * owner's flush, writes the JSON only while dirty and then clears the flag; reads never mark
 * dirty.
 */
package store;

import android.content.SharedPreferences;

import com.squareup.moshi.JsonAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class PersistedSessionList
implements EditorWriter,
List,
I6.a_2 {
    /**
     * True from the first mutation until writeTo stages the list; a clean list stages nothing.
     */
    public boolean dirty;
    public final PrefsStore owner;
    public final w6.g adapterLazy;
    public final w6.g listLazy;

    public PersistedSessionList(PrefsStore prefsStore) {
        H6.h_2.f(prefsStore, "this$0");
        this.owner = prefsStore;
        SessionFlowLoader adapterLoader = new SessionFlowLoader(prefsStore, this, 0);
        this.adapterLazy = new w6.g(adapterLoader);
        SessionFlowLoader listLoader = new SessionFlowLoader(prefsStore, this, 1);
        this.listLazy = new w6.g(listLoader);
    }

    public final List getList() {
        return (List)this.listLazy.a();
    }

    /**
     * Runs even when a call changed nothing, e.g. remove of an absent element or addAll of an
     * empty collection, so the next flush rewrites unchanged data.
     */
    public final void markDirty() {
        this.dirty = true;
        this.owner.dirtySignal.emit(Boolean.TRUE);
    }

    /**
     * An index out of range throws from the list before markDirty runs, so a failed insert leaves
     * the flag as it was.
     */
    public final void add(int index, Object element) {
        this.getList().add(index, element);
        this.markDirty();
    }

    public final boolean add(Object element) {
        boolean added = this.getList().add(element);
        this.markDirty();
        return added;
    }

    public final boolean addAll(int index, Collection elements) {
        H6.h_2.f(elements, "elements");
        boolean added = this.getList().addAll(index, elements);
        this.markDirty();
        return added;
    }

    public final boolean addAll(Collection elements) {
        H6.h_2.f(elements, "elements");
        boolean added = this.getList().addAll(elements);
        this.markDirty();
        return added;
    }

    @Override
    public final void writeTo(SharedPreferences.Editor editor) {
        if (!this.dirty) return;
        // The whole list is serialized each time through x6.g.W of the current list, not only the
        // changed entries.
        editor.putString("user_session_flow", ((JsonAdapter)this.adapterLazy.a()).toJson(x6.g.W(this.getList())));
        this.dirty = false;
    }

    public final void clear() {
        this.getList().clear();
        this.markDirty();
    }

    public final boolean contains(Object element) {
        return this.getList().contains(element);
    }

    public final boolean containsAll(Collection elements) {
        H6.h_2.f(elements, "elements");
        return this.getList().containsAll(elements);
    }

    public final Object get(int index) {
        return this.getList().get(index);
    }

    public final int indexOf(Object element) {
        return this.getList().indexOf(element);
    }

    public final boolean isEmpty() {
        return this.getList().isEmpty();
    }

    /**
     * Iterators, list iterators and subList views write through to the list without marking dirty,
     * so changes made that way are only saved along with a later marked change.
     */
    public final Iterator iterator() {
        return this.getList().iterator();
    }

    public final int lastIndexOf(Object element) {
        return this.getList().lastIndexOf(element);
    }

    public final ListIterator listIterator() {
        return this.getList().listIterator();
    }

    public final ListIterator listIterator(int index) {
        return this.getList().listIterator(index);
    }

    public final Object remove(int index) {
        Object removed = this.getList().remove(index);
        this.markDirty();
        return removed;
    }

    public final boolean remove(Object element) {
        boolean removed = this.getList().remove(element);
        this.markDirty();
        return removed;
    }

    public final boolean removeAll(Collection elements) {
        H6.h_2.f(elements, "elements");
        boolean removed = this.getList().removeAll(elements);
        this.markDirty();
        return removed;
    }

    public final boolean retainAll(Collection elements) {
        H6.h_2.f(elements, "elements");
        boolean changed = this.getList().retainAll(elements);
        this.markDirty();
        return changed;
    }

    public final Object set(int index, Object element) {
        Object previous = this.getList().set(index, element);
        this.markDirty();
        return previous;
    }

    public final int size() {
        return this.getList().size();
    }

    public final List subList(int fromIndex, int toIndex) {
        return this.getList().subList(fromIndex, toIndex);
    }

    public final Object[] toArray() {
        return H6.h_2.l(this);
    }

    public final Object[] toArray(Object[] array) {
        H6.h_2.f(array, "array");
        return H6.h_2.m(this, array);
    }

    public final String toString() {
        return this.getList().toString();
    }
}
