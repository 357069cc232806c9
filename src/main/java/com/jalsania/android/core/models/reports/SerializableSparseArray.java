/*
 * Wraps an Android SparseArray, which cannot itself be serialized, so that it can travel through
 * Java serialization, and lets code iterate it as (key, value) pairs. writeObject flattens the
 * entries into an array of two-element [key, value] arrays. readObject rebuilds the SparseArray
 * from that array. Stored values must themselves be Serializable, or writing fails with
 * NotSerializableException. The iterator keeps its position in the outer object, so only one
 * iteration can be in progress at a time.
 */
package com.jalsania.android.core.models.reports;

import android.util.Pair;
import android.util.SparseArray;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

/**
 * For serializing a SparseArray
 */
public class SerializableSparseArray<E> implements Serializable, Iterable<Pair<Integer, E>> {

    private static final long serialVersionUID = -7151273425672259326L;

    private SparseArray<E> sparseArray;
    /**
     * Shared cursor for every iterator; iterator() resets it to zero. It is never written to the
     * stream, so a deserialized instance starts at zero.
     */
    private int iterCnt = 0;

    public SerializableSparseArray() {
        sparseArray = new SparseArray<E>();
    }

    public SerializableSparseArray(int size) {
        sparseArray = new SparseArray<E>(size);
    }

    public E get(int key) {
        return sparseArray.get(key);
    }

    public E get(int key, E defaultValue) {
        return sparseArray.get(key, defaultValue);
    }

    /**
     * The boxed key is unboxed, so a null key throws NullPointerException.
     */
    public E get(Integer key, E defaultValue) {
        return sparseArray.get(key, defaultValue);
    }

    public void put(int key, E value) {
        sparseArray.put(key, value);
    }

    public int keyAt(int index) {
        return sparseArray.keyAt(index);
    }

    public int size() {
        return sparseArray.size();
    }

    public void clear() {
        sparseArray.clear();
    }


    /**
     * Refresh array
     *
     * @param sparseArray Sparse Array
     */
    public void reload(SerializableSparseArray<E> sparseArray) {

        if (sparseArray == null)
            return;

        this.sparseArray = sparseArray.sparseArray;
    }

    /**
     * Refresh array
     *
     * @param sa Sparse Array
     */
    @SuppressWarnings("unchecked")
    public void reload(Object sa) {

        if (sa == null)
            return;

        // The unchecked cast throws ClassCastException unless sa is a SerializableSparseArray; its
        // element type is not checked.
        sparseArray = ((SerializableSparseArray<E>) sa).sparseArray;
    }

    public boolean isEmpty() {
        return sparseArray.size() == 0;
    }


    @Override
    public Iterator<Pair<Integer, E>> iterator() {
        // Resetting here means starting a second iteration restarts any first one still running,
        // because both share iterCnt.
        iterCnt = 0;
        return new InternalIterator();
    }

    private class InternalIterator implements Iterator<Pair<Integer, E>> {

        @Override
        public boolean hasNext() {
            return iterCnt != size();
        }

        @Override
        public Pair<Integer, E> next() {
            // Yields entries in ascending key order, as the SparseArray stores them: keys {3, 10}
            // give (3, v3) then (10, v10). Calling next() after the end makes keyAt throw for an
            // out-of-range index.
            Pair<Integer, E> nextPair = new Pair<>(keyAt(iterCnt), get(keyAt(iterCnt)));
            iterCnt += 1;
            return nextPair;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }


    /**
     * Object Output Stream
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Index i of sendData holds the entry at SparseArray index i, so the written array is in
        // ascending key order.
        int size = sparseArray.size();
        Object[] sendData = new Object[size];
        for (int i = size - 1; i >= 0; i--) {
            Object[] pair = new Object[]{sparseArray.keyAt(i), sparseArray.valueAt(i)};
            sendData[i] = pair;
        }
        oos.writeObject(sendData);
    }

    /**
     * Object Input Stream
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

        // The sparseArray field is null here because deserialization does not run this class's
        // constructors or field initializers.
        if (sparseArray == null) {
            sparseArray = new SparseArray<E>();
        }

        Object[] receiveData = (Object[]) ois.readObject();
        for (int i = receiveData.length - 1; i >= 0; i--) {
            Object[] pair = (Object[]) receiveData[i];
            // The SparseArray keeps its keys sorted, so adding the pairs from last to first still
            // rebuilds the same ordering that was written.
            sparseArray.append((Integer) pair[0], (E) pair[1]);
        }
    }

}
