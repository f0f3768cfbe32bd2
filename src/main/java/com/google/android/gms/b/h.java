/*
 * A one-shot completion holder in which the lock object a guards the completed flag c, the result
 * d and the exception e. Each completing call sets c and then passes this object to field b after
 * the lock is released. Registering a listener adds a new d, built from the executor and listener,
 * to b and then calls d(), which passes this object to b again only if it is already complete.
 */
package com.google.android.gms.b;

import com.google.android.gms.common.internal.aa;

import java.util.concurrent.Executor;

final class h<TResult> extends b<TResult> {
    private boolean c;
    private Exception e;
    private final Object a = new Object();
    private final g<TResult> b = new g<>();
    private TResult d;

    private final void c() {
        aa.a(!this.c, "Task is already complete");
    }

    // Notifies the listeners only once the task has completed.
    private final void d() {
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }
        this.b.a(this);
    }

    @Override
    public final b<TResult> a(Executor executor, a_2<TResult> listener) {
        this.b.a(new d(executor, listener));
        d();
        return this;
    }

    public final void a(Exception exception) {
        aa.a(exception, "Exception must not be null");
        synchronized (this.a) {
            c();
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.a) {
            c();
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
    }

    @Override
    public final boolean a() {
        boolean z;
        synchronized (this.a) {
            // Success means complete with no exception, so a null result still counts as success.
            z = this.c && this.e == null;
        }
        return z;
    }

    @Override
    public final Exception b() {
        Exception exception;
        synchronized (this.a) {
            exception = this.e;
        }
        return exception;
    }

    public final boolean b(Exception exception) {
        aa.a(exception, "Exception must not be null");
        synchronized (this.a) {
            // Unlike the two setters above, this method does not call c() and reports an already
            // completed holder by returning false.
            if (this.c) {
                return false;
            }
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
        return true;
    }
}
