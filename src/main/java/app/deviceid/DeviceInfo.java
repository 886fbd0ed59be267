package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log.Logger;
import app.reader4.ApplicationState;

/**
 * The device's own id: a random UUID made on first start and kept in a DeviceIdStore (the media
 * store from Android 10 on, files on external storage before), so it outlives a reinstall. Screens
 * and services read it directly or wait for it through listeners; track listeners hear when the
 * id is sent with the device state.
 */
public final class DeviceInfo {

    /**
     * Told once the id is loaded (right away if it already is).
     */
    public interface DeviceIdListener {
        default void onDeviceId(String deviceId) {
        }

        default void onUniqueIdentifier(String uniqueIdentifier) {
        }

        default void onDeviceIdsLoaded(boolean newUUID, String deviceId, String uniqueIdentifier) {
        }
    }

    /**
     * One request for the id, answered on a background thread.
     */
    public interface Listener {
        void onDeviceIdReceived(String deviceId);

        void onDeviceIdFailed(boolean showingProgress, String accessToken, String type);
    }

    /**
     * Told when the device is announced: onWarning gives the id under which the device is known,
     * onTrackEvent reports the announcement.
     */
    public interface TrackListener {
        void onWarning(String warning);

        void onTrackEvent(boolean status, String type, String message);
    }

    private static DeviceInfo instance;

    private final DeviceIdStore store;
    private final SharedPreferences preferences;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<DeviceIdListener> idListeners = new CopyOnWriteArrayList<>();
    private final List<TrackListener> trackListeners = new CopyOnWriteArrayList<>();
    private TrackListener trackListener;
    private volatile String deviceId;
    private boolean newUUID;

    private DeviceInfo(Context context) {
        this.store = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new MediaStoreDeviceIdStore(context)
                : new FileDeviceIdStore(context);
        this.preferences = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
    }

    /**
     * Sets up the instance once per process; later calls keep the first one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
            instance.executor.execute(instance::getDeviceId);
        }
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * The stored id; the first call makes and stores a new one if there is none.
     */
    public String getDeviceId() {
        if (deviceId == null) {
            loadDeviceId();
        }
        return deviceId;
    }

    private synchronized void loadDeviceId() {
        if (deviceId != null) {
            return;
        }
        String stored = null;
        try {
            stored = store.isAvailable() ? store.getDeviceId() : null;
        } catch (IOException e) {
            Logger.debug("DeviceInfo - device id could not be read: " + e.getMessage());
        }
        if (stored == null || stored.isEmpty()) {
            stored = UUID.randomUUID().toString();
            newUUID = true;
            if (!store.save(stored)) {
                Logger.debug("DeviceInfo - device id could not be stored");
            }
        }
        deviceId = stored;
        for (DeviceIdListener listener : idListeners) {
            notifyLoaded(listener);
        }
    }

    private void notifyLoaded(DeviceIdListener listener) {
        listener.onDeviceIdsLoaded(newUUID, deviceId, deviceId);
        listener.onUniqueIdentifier(deviceId);
        listener.onDeviceId(deviceId);
    }

    /**
     * Replaces the id, e.g. with the one restored from a backup.
     */
    public synchronized void setDeviceId(String id) {
        store.overwriteDeviceId(id);
        deviceId = id;
        newUUID = false;
    }

    /**
     * The seed of the key that encrypts account data on this device: a random secret made on the
     * first call and kept in the app's private preferences, unlike the device id, which is shown
     * and sent.
     */
    public synchronized String getKeySeed() {
        String seed = preferences.getString("keySeed", null);
        if (seed == null) {
            seed = UUID.randomUUID().toString();
            preferences.edit().putString("keySeed", seed).commit();
        }
        return seed;
    }

    public void requestDeviceId(Listener listener) {
        executor.execute(() -> {
            String id = getDeviceId();
            if (id != null) {
                listener.onDeviceIdReceived(id);
            } else {
                listener.onDeviceIdFailed(false, null, null);
            }
        });
    }

    public void addListener(DeviceIdListener listener) {
        idListeners.add(listener);
        if (deviceId != null) {
            notifyLoaded(listener);
        }
    }

    public void removeListener(DeviceIdListener listener) {
        idListeners.remove(listener);
    }

    public void addListener(TrackListener listener) {
        trackListeners.add(listener);
    }

    public void setTrackListener(TrackListener listener) {
        trackListener = listener;
    }

    /**
     * Announces the device with the given state: listeners get the id the device is known by, and
     * the track listener the device state that was sent.
     */
    public void sendDeviceInfo(ApplicationState state) {
        executor.execute(() -> {
            String id = getDeviceId();
            for (TrackListener listener : trackListeners) {
                listener.onWarning(id);
            }
            TrackListener listener = trackListener;
            if (listener != null) {
                listener.onTrackEvent(id != null, "deviceInfo", String.valueOf(state.getFullState()));
            }
        });
    }
}
