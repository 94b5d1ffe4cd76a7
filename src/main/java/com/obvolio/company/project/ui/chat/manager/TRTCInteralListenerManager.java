/*
 * Broadcasts every TRTCAudioCallListener event to a list of weakly held listeners, so a single
 * manager object can be handed to the call layer and still reach every screen that registered.
 * Screens register with addListenter and unregister with removeListenter. Each override walks the
 * list in registration order, skips cleared references and forwards its arguments unchanged. All
 * methods share the one plain ArrayList, with no locking.
 */
package com.obvolio.company.project.ui.chat.manager;

import com.obvolio.company.project.ui.chat.audio_model.TRTCAudioCallListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fans each call callback out to every registered listener. Listeners are held weakly, so one
 * that is collected without being removed is simply skipped during dispatch.
 */
public class TRTCInteralListenerManager implements TRTCAudioCallListener {
    // 可以考虑改成 CopyOnWriteArrayList，或者直接改成UI在主线程调用的情况下不需要考虑多线程问题
    private List<WeakReference<TRTCAudioCallListener>> mWeakReferenceList = new ArrayList<WeakReference<TRTCAudioCallListener>>();

    /**
     * Starts with an empty list; listeners arrive only through addListenter.
     */
    public TRTCInteralListenerManager() {
    }

    /**
     * Adding the same listener twice creates two entries, and it is then called twice per
     * event.
     */
    public void addListenter(TRTCAudioCallListener l) {
        // Only a weak reference is stored, so the caller must keep its own strong reference to the
        // listener, or the listener may be collected and stop receiving events.
        WeakReference<TRTCAudioCallListener> wr = new WeakReference<TRTCAudioCallListener>(l);
        // Appends at the end, so dispatch reaches listeners in the order they were added.
        mWeakReferenceList.add(wr);
    }

    /**
     * Removes every entry for l, duplicates included, and prunes entries whose listener was
     * already collected.
     */
    public void removeListenter(TRTCAudioCallListener l) {
        // Iterator.remove is used instead of List.remove so entries can be dropped during the walk
        // without a ConcurrentModificationException.
        Iterator<WeakReference<TRTCAudioCallListener>> it = mWeakReferenceList.iterator();
        while (it.hasNext()) {
            WeakReference<TRTCAudioCallListener> wr = it.next();
            // Cleared references are pruned first. Because a live entry never returns null, a null
            // argument removes nothing beyond these cleared entries.
            if (wr.get() == null) {
                it.remove();
                continue;
            }
            // This is an identity comparison, not equals, so only the exact object that was added
            // matches. The loop keeps going so every duplicate entry is removed.
            if (wr.get() == l) {
                it.remove();
                continue;
            }
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // If a listener adds or removes listeners from inside a callback, this for-each loop
        // over the ArrayList throws ConcurrentModificationException.
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            // get() is read once into a local so the listener cannot be cleared between the null
            // check and the call.
            TRTCAudioCallListener l = wrl.get();
            // Cleared entries are skipped here but stay in the list; only removeListenter prunes
            // them.
            if (l == null) continue;
            l.onError(errCode, errMsg);
        }
    }

    @Override
    public void onInvited(String sender, List<String> userIdList, boolean isFromGroup, int callType) {
        // Every listener receives the same userIdList instance, so if one listener changes it, the
        // listeners after it see the change.
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onInvited(sender, userIdList, isFromGroup, callType);
        }
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onGroupCallInviteeListUpdate(userIdList);
        }
    }

    @Override
    public void onUserEnter(String userId) {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onUserEnter(userId);
        }
    }

    @Override
    public void onUserLeave(String userId) {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onUserLeave(userId);
        }
    }

    @Override
    public void onReject(String userId) {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onReject(userId);
        }
    }

    @Override
    public void onNoResp(String userId) {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onNoResp(userId);
        }
    }

    @Override
    public void onLineBusy(String userId) {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onLineBusy(userId);
        }
    }

    @Override
    public void onCallingCancel() {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onCallingCancel();
        }
    }

    @Override
    public void onCallingTimeout() {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onCallingTimeout();
        }
    }

    @Override
    public void onCallEnd() {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onCallEnd();
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onUserAudioAvailable(userId, isVideoAvailable);
        }
    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        for (WeakReference<TRTCAudioCallListener> wrl : mWeakReferenceList) {
            TRTCAudioCallListener l = wrl.get();
            if (l == null) continue;
            l.onUserVoiceVolume(volumeMap);
        }
    }
}
