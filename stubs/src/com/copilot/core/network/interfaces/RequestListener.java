// Stand-in for the Copilot SDK (com.copilot): answer of an SDK call, delivered on a background
// thread.
package com.copilot.core.network.interfaces;

public interface RequestListener<T, E> {

    void success(T value);

    void error(E error);
}
