/*
 * A Binder interface in the AIDL stub layout that declares no calls of its own, so a binder can be
 * passed between processes and recognized by its descriptor. Stub is the service-side Binder. Its
 * asInterface returns the local object within the same process and a Proxy around the remote
 * binder otherwise. Default and the static default-implementation hooks round out that layout.
 */
package com.obvolio.company.project.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessConnection extends IInterface {

    /**
     * 默认具体实现，空包
     */
    class Default implements ProcessConnection {
        @Override
        public IBinder asBinder() {
            // Returns no binder, so this object cannot be sent across processes.
            return null;
        }
    }

    /**
     * 存根
     */
    abstract class Stub extends Binder implements ProcessConnection {
        /**
         * 用这个是指方便定位我们的接口
         * 唯一标示
         */
        private static final String DESCRIPTOR = "com.obvolio.company.project.service.ProcessConnection";

        /**
         * 构造方法中进行descriptor映射
         */
        public Stub() {
            //定义唯一标示的对象
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将IBinder对象转换为接口
         *
         * @param obj
         * @return
         */
        public static ProcessConnection asInterface(IBinder obj) {
            if (obj == null) {
                //如果传进来的参数为空，则返回空
                return null;
            }
            // 查询本进程内的接口实现
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            //同一进程内则直接转换
            if (iin != null && iin instanceof ProcessConnection) {
                return (ProcessConnection) iin;
            }
            // 跨进程时返回代理
            return new Proxy(obj);
        }

        /**
         * 返回自身Binder对象
         *
         * @return
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        // 复写的方法，接收到的数据
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Only the standard descriptor query is answered. Every other code goes to
                // Binder's default handling, since the interface defines no calls.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ProcessConnection {
            /**
             * Shared by all proxies and set at most once through setDefaultImpl.
             */
            public static ProcessConnection sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
        /**
         * Accepts only the first non-null implementation and returns false after that, so the
         * default cannot be replaced.
         */
        public static boolean setDefaultImpl(ProcessConnection impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static ProcessConnection getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
