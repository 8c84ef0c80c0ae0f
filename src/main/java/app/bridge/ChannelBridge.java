/*
 * Wraps many unrelated roles in one class: the integer kind passed at construction picks the role,
 * and every interface method forwards to the object in target, cast to the type that role expects.
 * The roles cover completing futures or resuming coroutines from callback results, exposing a
 * barcode parcel as typed values, relaying Flutter binary messages, picking a crypto provider,
 * writing into a ByteBuffer, building camera configuration, starting a biometric prompt, looking
 * up localized strings, answering platform-view and sensitive-content method channel calls, and
 * forwarding toolbar menu events. The caller must pair kind and target: a method reached with a
 * target of another type fails at its cast. Some methods also switch on kind, so the same call
 * behaves differently for different roles.
 */
package app.bridge;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Parcel;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import bidi.BidiRun;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import javax.crypto.NoSuchPaddingException;

import vision.AddressParcel;
import vision.BarcodeParcel;
import vision.CalendarEventParcel;
import vision.ContactInfoParcel;
import vision.DateTimeParcel;
import vision.DriverLicenseParcel;
import vision.EmailParcel;
import vision.GeoPointParcel;
import vision.LogHelper;
import vision.PersonNameParcel;
import vision.PhoneParcel;
import vision.SmsParcel;
import vision.UrlBookmarkParcel;
import vision.WifiParcel;

import auth.AuthCallback;
import auth.CryptoObjects;

/**
 * Implements every interface that any role needs. For a given instance, only the methods whose
 * casts match the current target can run.
 */
public final class ChannelBridge
        implements BinaryMessenger, support.ConfigBuilder, MethodChannel.MethodCallHandler,
        localization.LocalizationHandler, futures.Callback, configs.MutableConfigSource, barcode.ScannedBarcode,
        engines.EnginePolicy, output.ByteSink, remote.RemoteCall, menu.MenuCallback {
    // Selects which of the roles below this instance plays.
    public final int kind;
    /**
     * Holds the role-specific object. Its type depends on kind and on which constructor set it. It
     * is public and not final, so it can be assigned after construction.
     */
    public Object target;

    /**
     * Kind 4 starts with empty mutable camera options, which build and getMutableConfig read. Kind
     * 13 starts with an insertion-ordered LinkedHashSet. Every other kind gets a new task
     * implementation.
     */
    public ChannelBridge(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4 -> target = cameraconfig.MutableOptions.create();
            case 13 -> target = new LinkedHashSet<>();
            default -> target = new tasks.TaskImpl();
        }
    }

    /**
     * Stores both values with no checks, so the caller is responsible for giving a target that
     * fits the kind.
     */
    public ChannelBridge(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Leaves target null, so it must be assigned through the public field before any method that
     * dereferences it is called.
     */
    public ChannelBridge(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Creates a kind 4 bridge with fresh options and hands it, together with the config, to the
     * option visitor passed to findOptions. The bridge is returned only after findOptions has
     * finished.
     */
    public static ChannelBridge attach(cameraconfig.Config config) {
        ChannelBridge channelBridge = new ChannelBridge(4);
        config.findOptions(new callbacks.OptionVisitor(3, channelBridge, config));
        return channelBridge;
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 12 completes a future. Kinds 14 and 15 resume a coroutine. Any other kind accepts
        // only a Void result and ignores it.
        switch (kind) {
            case 12 -> {
                CallbackToFutureAdapter.Completer target = (CallbackToFutureAdapter.Completer) this.target;
                try {
                    // If set itself throws, the catch below passes that throwable to setException,
                    // so the future still completes instead of staying pending.
                    target.set(result);
                    return;
                } catch (Throwable error) {
                    target.setException(error);
                    return;
                }
            }
            case 14 -> {
                // The cast checks that the result is Void; a non-null result of any other type
                // throws ClassCastException. The coroutine is then resumed with null as its value.
                final Void unused = (Void) result;
                coroutines.Resumer.resume(null, (coroutines.Resumable) this.target);
                return;
            }
            case 15 -> {
                final Void unused = (Void) result;
                coroutines.Resumer.resume(null, (coroutines.Resumable) this.target);
                return;
            }
            default -> {
                // Default kinds take no action on success, but the cast still rejects any non-null
                // result.
                final Void unused = (Void) result;
                return;
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Routes the failure the same way onSuccess routes a result. Default kinds treat target as
        // a capture session controller and react according to its state.
        switch (kind) {
            case 12 -> {
                ((CallbackToFutureAdapter.Completer) this.target).setException(throwable);
                return;
            }
            case 14 -> {
                coroutines.Resumer.resumeWithError(throwable, (coroutines.Resumable) this.target);
                return;
            }
            case 15 -> {
                coroutines.Resumer.resumeWithError(throwable, (coroutines.Resumable) this.target);
                return;
            }
            default -> {
                // Holds the controller's lock, so stopping the opener, reading the state and
                // closing all happen together, without interleaving with other code that takes the
                // same lock.
                synchronized (((capture.SessionController) this.target).lock) {
                    ((capture.SessionController) this.target).opener.stop();
                    int ordinal = ((capture.SessionController) this.target).state.ordinal();
                    // The session is closed only when the state ordinal is 4, 5 or 6 and the
                    // failure is not a cancellation. In every other case the opener is still
                    // stopped, but nothing is logged and nothing is closed.
                    if ((ordinal == 4 || ordinal == 5 || ordinal == 6)
                            && !(throwable instanceof CancellationException)) {
                        LogHelper.warn("CaptureSession",
                                "Opening session with fail " + ((capture.SessionController) this.target).state,
                                throwable);
                        ((capture.SessionController) this.target).finishClose();
                    }
                }
                return;
            }
        }
    }

    @Override
    public int getFormat() {
        // These accessors read fields straight from the barcode parcel and do no conversion.
        return ((BarcodeParcel) this.target).format;
    }

    @Override
    public String getRawValue() {
        return ((BarcodeParcel) this.target).rawValue;
    }

    @Override
    public String getDisplayValue() {
        return ((BarcodeParcel) this.target).displayValue;
    }

    @Override
    public byte[] getRawBytes() {
        // Returns the parcel's own array reference, so changes made by the caller are visible
        // through the parcel.
        return ((BarcodeParcel) this.target).rawBytes;
    }

    @Override
    public Rect getBoundingBox() {
        // A null corner array gives a null box, with no fallback.
        Point[] cornerPoints = ((BarcodeParcel) this.target).cornerPoints;
        if (cornerPoints == null) {
            return null;
        }
        // The minimums start at Integer.MAX_VALUE and the maximums at Integer.MIN_VALUE, so the
        // first point sets all four. For example, points (10,20), (40,5) and (30,50) give
        // Rect(10,5,40,50). An empty array leaves the starting values in place and yields
        // Rect(MAX_VALUE, MAX_VALUE, MIN_VALUE, MIN_VALUE).
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Point point : cornerPoints) {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        return new Rect(minX, minY, maxX, maxY);
    }

    @Override
    public Point[] getCornerPoints() {
        return ((BarcodeParcel) this.target).cornerPoints;
    }

    @Override
    public int getValueType() {
        return ((BarcodeParcel) this.target).valueType;
    }

    @Override
    public barcodedata.Phone getPhone() {
        // Each nested-value getter below follows one pattern: it returns null when the parcel
        // lacks that part, and otherwise copies the part's fields into a new value object.
        PhoneParcel phone = ((BarcodeParcel) this.target).phone;
        if (phone == null) {
            return null;
        }
        return new barcodedata.Phone(phone.number, phone.type);
    }

    @Override
    public barcodedata.Email getLocation() {
        // Returns the barcode's email part as an Email value, built from type, address, subject
        // and body in that order.
        EmailParcel email = ((BarcodeParcel) this.target).email;
        if (email == null) {
            return null;
        }
        return new barcodedata.Email(email.type, email.address, email.subject, email.body);
    }

    @Override
    public barcodedata.Sms getEmailAddress() {
        // Returns the barcode's SMS part, built with the message first and the phone number
        // second.
        SmsParcel sms = ((BarcodeParcel) this.target).sms;
        if (sms == null) {
            return null;
        }
        return new barcodedata.Sms(sms.message, sms.phoneNumber);
    }

    @Override
    public barcodedata.UrlBookmark getUrl() {
        UrlBookmarkParcel bookmark = ((BarcodeParcel) this.target).url;
        if (bookmark == null) {
            return null;
        }
        // The first constructor argument is always 0; only the title and url come from the parcel.
        return new barcodedata.UrlBookmark(0, bookmark.title, bookmark.url);
    }

    @Override
    public barcodedata.DriverLicense getDriverLicense() {
        DriverLicenseParcel license = ((BarcodeParcel) this.target).driverLicense;
        if (license == null) {
            return null;
        }
        return new barcodedata.DriverLicense(license.documentType, license.firstName, license.middleName,
                license.lastName, license.gender, license.addressStreet, license.addressCity, license.addressState,
                license.addressZip, license.licenseNumber, license.issueDate, license.expiryDate, license.birthDate,
                license.issuingCountry);
    }

    @Override
    public BidiRun getSensitiveContent() {
        WifiParcel wifi = ((BarcodeParcel) this.target).wifi;
        if (wifi == null) {
            return null;
        }
        // Builds the result from the WiFi part's ssid, password and encryption type, plus the
        // constant 4.
        return new BidiRun(wifi.ssid, wifi.password, wifi.encryptionType, 4);
    }

    @Override
    public views.DataHolder getContactInfo() {
        CalendarEventParcel event = ((BarcodeParcel) this.target).calendarEvent;
        if (event == null) {
            return null;
        }
        DateTimeParcel start = event.start;
        DateTimeParcel end = event.end;
        // The start and end times are each optional. Each one is wrapped in a TaggedValue with tag
        // 14 only when present; otherwise that argument is null.
        return new views.DataHolder(event.summary, event.description, event.location, event.organizer,
                event.status, start == null ? null : new values.TaggedValue(14, start.rawValue),
                end != null ? new values.TaggedValue(14, end.rawValue) : null, 7);
    }

    @Override
    public views.DataHolder getBarcode() {
        ContactInfoParcel contactInfo = ((BarcodeParcel) this.target).contactInfo;
        if (contactInfo == null) {
            return null;
        }
        PersonNameParcel name = contactInfo.name;
        views.DataHolder nameHolder;
        // A contact without a name part gets a null name holder, while the remaining fields are
        // still filled in.
        if (name == null) {
            nameHolder = null;
        } else {
            nameHolder = new views.DataHolder(name.formattedName, name.pronunciation, name.prefix, name.first,
                    name.middle, name.last, name.suffix, 9);
        }
        String organization = contactInfo.organization;
        String title = contactInfo.title;
        PhoneParcel[] phoneParcels = contactInfo.phones;
        // A null phone array gives an empty list, and null entries inside the array are skipped.
        // The email and address arrays below are handled the same way, so none of these lists is
        // ever null.
        ArrayList phones = new ArrayList<>();
        if (phoneParcels != null) {
            for (PhoneParcel phone : phoneParcels) {
                if (phone != null) {
                    phones.add(new barcodedata.Phone(phone.number, phone.type));
                }
            }
        }
        EmailParcel[] emailParcels = contactInfo.emails;
        ArrayList emails = new ArrayList<>();
        if (emailParcels != null) {
            for (EmailParcel email : emailParcels) {
                if (email != null) {
                    emails.add(new barcodedata.Email(email.type, email.address, email.subject, email.body));
                }
            }
        }
        String[] urlArray = contactInfo.urls;
        // Arrays.asList returns a fixed-size view backed by the parcel's array. Unlike the other
        // lists here, adding or removing entries throws UnsupportedOperationException.
        List urls = urlArray != null ? Arrays.asList(urlArray) : new ArrayList<>();
        AddressParcel[] addressParcels = contactInfo.addresses;
        ArrayList addresses = new ArrayList<>();
        if (addressParcels != null) {
            for (AddressParcel address : addressParcels) {
                if (address != null) {
                    addresses.add(new barcodedata.Address(address.type, address.addressLines));
                }
            }
        }
        return new views.DataHolder(nameHolder, organization, title, phones, emails, urls, addresses, 8);
    }

    @Override
    public holders.SharedHolder getGeoLocation() {
        GeoPointParcel geoPoint = ((BarcodeParcel) this.target).geoPoint;
        if (geoPoint == null) {
            return null;
        }
        return new holders.SharedHolder(13, geoPoint.lat, geoPoint.lng);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // Builds and sends one binder transaction. The data must be written in the order the
        // remote side reads it: the interface token for the proxy's descriptor, the callback
        // binder that wraps the task source, the typed request taken from target, and then a null
        // binder.
        clients.ServiceClient client = (services.PlayClient) obj;
        tasks.TaskSource taskSource = (tasks.TaskSource) obj2;
        services.ResultCallbackBinder callback = new services.ResultCallbackBinder(taskSource, 1);
        binder.BinderProxy proxy = (services.ServiceProxy) client.getService();
        services.RequestParcel request = (services.RequestParcel) this.target;
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(proxy.descriptor);
        int sentinel = binder.ParcelHelper.sentinel;
        parcel.writeStrongBinder(callback);
        binder.ParcelHelper.writeTypedObject(parcel, request);
        parcel.writeStrongBinder(null);
        // Sends the filled parcel with transaction code 2. The task source is only reached later,
        // through the callback binder written above.
        proxy.transact(parcel, 2);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        ((engine.ExecutorMessenger) this.target).send(channel, message, reply);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessenger.BinaryMessageHandler handler) {
        ((engine.ExecutorMessenger) this.target).setMessageHandlerOnQueue(channel, handler, null);
    }

    @Override
    public void sendBuffer(String channel, ByteBuffer message) {
        ((engine.ExecutorMessenger) this.target).send(channel, message, null);
    }

    @Override
    public void setMessageHandlerOnQueue(String channel, BinaryMessenger.BinaryMessageHandler handler,
            BinaryMessenger.TaskQueue taskQueue) {
        ((engine.ExecutorMessenger) this.target).setMessageHandlerOnQueue(channel, handler, taskQueue);
    }

    @Override
    public BinaryMessenger.TaskQueue makeBackgroundTaskQueue(BinaryMessenger.TaskQueueOptions options) {
        return ((engine.ExecutorMessenger) this.target).makeBackgroundTaskQueue(options);
    }

    @Override
    public Object getInstance(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // The named providers are checked in the listed order, and any that are not installed are
        // skipped.
        engines.EngineCreator creator = (engines.EngineCreator) this.target;
        Exception firstError = null;
        ArrayList providers = new ArrayList<>();
        for (String providerName : new String[]{"GmsCore_OpenSSL", "AndroidOpenSSL"}) {
            Provider provider = Security.getProvider(providerName);
            if (provider != null) {
                providers.add(provider);
            }
        }
        // Try the preferred providers first, then fall back to the default one.
        for (Object provider : providers) {
            try {
                // Returns from the first provider that succeeds; an exception from one provider
                // only moves the loop to the next. For example, if only AndroidOpenSSL is
                // installed and it throws, control reaches the final call below.
                return creator.getInstance(algorithm, (Provider) provider);
            } catch (Exception e) {
                if (firstError == null) {
                    firstError = e;
                }
            }
        }
        // Asks the creator with a null provider when no named provider was found or every one
        // failed. Exceptions from this last call propagate to the caller.
        return creator.getInstance(algorithm, null);
    }

    @Override
    public void writeBytes(byte[] bytes, int offset, int length) throws IOException {
        try {
            ((ByteBuffer) this.target).put(bytes, offset, length);
            return;
        } catch (BufferOverflowException e) {
            // The overflow is rethrown as an IOException that carries the requested byte count and
            // keeps the original exception as its cause.
            throw new IOException(support.Strings.join(length, "Insufficient space in output buffer for ", " bytes"),
                    e);
        }
    }

    @Override
    public void writeBuffer(ByteBuffer buffer) throws IOException {
        // The source's remaining count is read before the put, so the error message reports the
        // size that was requested.
        int remaining = buffer.remaining();
        try {
            ((ByteBuffer) this.target).put(buffer);
            return;
        } catch (BufferOverflowException e) {
            throw new IOException(
                    support.Strings.join(remaining, "Insufficient space in output buffer for ", " bytes"), e);
        }
    }

    public cameraimpl.ImplConfig build() {
        // Requires the kind 4 mutable options in target and turns them into an immutable options
        // object for the built config.
        return new cameraimpl.ImplConfig(cameraconfig.Options.from((cameraconfig.MutableOptions) this.target));
    }

    @Override
    public cameraconfig.MutableOptions getMutableConfig() {
        return (cameraconfig.MutableOptions) this.target;
    }

    public void authenticate(biometric.PromptInfo promptInfo) {
        // A null PromptInfo is rejected with an exception. The later failures below only log and
        // return.
        if (promptInfo == null) {
            throw new IllegalArgumentException("PromptInfo cannot be null.");
        }
        fragments.FragmentStack fragmentStack = (fragments.FragmentStack) this.target;
        // Target holds the fragment stack that the kind 27 constructor stored.
        if (fragmentStack == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
            return;
        }
        // After onSaveInstanceState a fragment transaction cannot be committed, so the call logs
        // an error and stops instead of throwing.
        if (fragmentStack.isStateSaved()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
            return;
        }
        // Reuses the fragment already registered under the fixed tag. A new one is added only when
        // that lookup returns null.
        biometric.AuthFragment fragment =
                (biometric.AuthFragment) fragmentStack.findFragmentByTag("androidx.biometric.BiometricFragment");
        if (fragment == null) {
            fragment = new biometric.AuthFragment();
            fragments.FragmentTransactionRecord transaction = new fragments.FragmentTransactionRecord(fragmentStack);
            transaction.add(0, fragment, "androidx.biometric.BiometricFragment");
            // The commit is followed by executing pending and postponed transactions, so the new
            // fragment is attached before its host activity and view model are read below.
            transaction.commit(true, true);
            fragmentStack.executePendingTransactions(true);
            fragmentStack.forcePostponedTransactions();
        }
        fragments.HostActivity activity = fragment.getHostActivity();
        if (activity == null) {
            Log.e("BiometricFragment", "Not launching prompt. Client activity was null.");
            return;
        }
        biometric.PromptViewModel viewModel = fragment.viewModel;
        // Stores the prompt info on the fragment's view model, where the rest of the flow reads
        // it.
        viewModel.promptInfo = promptInfo;
        int allowedAuthenticators = promptInfo.allowedAuthenticators;
        // 0 means no authenticators were chosen, and it is widened to BIOMETRIC_WEAK.
        int authenticators = allowedAuthenticators == 0 ? BiometricManager.Authenticators.BIOMETRIC_WEAK : allowedAuthenticators;
        // A crypto object is created only below API 30 and only when the authenticators are
        // exactly BIOMETRIC_STRONG. Any other case clears any previous one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && authenticators == BiometricManager.Authenticators.BIOMETRIC_STRONG) {
            // For example, allowedAuthenticators of 0 becomes BIOMETRIC_WEAK, which is not
            // BIOMETRIC_STRONG, so the crypto object is cleared even below API 30.
            viewModel.cryptoObject = CryptoObjects.create();
        } else {
            viewModel.cryptoObject = null;
        }
        // The negative button text is set from a string resource only when the fragment manages
        // the device-credential button; otherwise it is cleared.
        if (fragment.isManagingDeviceCredentialButton()) {
            fragment.viewModel.negativeButtonText = fragment.getString(2131689525);
        } else {
            fragment.viewModel.negativeButtonText = null;
        }
        // Launches the confirm-credential activity instead of the prompt when the fragment manages
        // the device-credential button and canAuthenticate(255) returns a nonzero status.
        if (fragment.isManagingDeviceCredentialButton()
                && new holders.AuthManager(new managers.ContextInjector(activity)).canAuthenticate(255) != 0) {
            fragment.viewModel.isConfirmingDeviceCredential = true;
            fragment.launchConfirmCredentialActivity();
            return;
        }
        // When the view model asks for a delay, the prompt is posted to run 600 milliseconds later
        // rather than shown right away.
        if (fragment.viewModel.isDelayingPrompt) {
            fragment.handler.postDelayed(new biometric.ShowPromptTask(fragment), 600L);
            return;
        }
        fragment.showPromptForAuthentication();
    }

    public String getStringResource(String key, String localeString) {
        // A null locale string uses the base context as it is. Otherwise the current configuration
        // is copied, given the parsed locale, and used to create a context for that locale.
        locales.LocaleResources resources = (locales.LocaleResources) this.target;
        Context localizedContext = resources.context;
        if (localeString != null) {
            Locale locale = locales.LocaleResources.localeFromString(localeString);
            Configuration configuration = new Configuration(resources.context.getResources().getConfiguration());
            configuration.setLocale(locale);
            localizedContext = resources.context.createConfigurationContext(configuration);
        }
        // The package name always comes from the base context, so the lookup searches the app's
        // own resources in either case.
        String packageName = resources.context.getPackageName();
        int identifier = localizedContext.getResources().getIdentifier(key, "string", packageName);
        // getIdentifier returns 0 when no string resource has that name; this method then returns
        // null instead of throwing.
        if (identifier != 0) {
            return localizedContext.getResources().getString(identifier);
        }
        return null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Kind 7 answers platform-view calls. Every other kind answers sensitive-content calls. In
        // both cases the handler sits in the delegate of the HandlerHolder stored in target.
        switch (this.kind) {
            case 7:
                HandlerHolder viewsHolder = (HandlerHolder) this.target;
                platformviews.PlatformViewsHandler viewsHandler =
                        (platformviews.PlatformViewsHandler) viewsHolder.delegate;
                // With no handler attached, the call returns without calling result, so the caller
                // gets no reply at all.
                if (viewsHandler == null) {
                    return;
                }
                String method = call.method;
                Object arguments = call.arguments;
                switch (method) {
                    case "dispose":
                        // Reads the view id from the argument map. An IllegalStateException from
                        // disposeView is sent back as an error carrying the stack trace.
                        int disposeViewId = ((Integer) ((Map) arguments).get("id")).intValue();
                        try {
                            ((platformviews.PlatformViewsHandler) viewsHolder.delegate).disposeView(disposeViewId);
                            ((results.ResultReply) result).success(null);
                        } catch (IllegalStateException e) {
                            ((results.ResultReply) result).error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    case "isSurfaceControlEnabled":
                        FlutterJNI flutterJNI = ((platform.ViewsController) ((platformviews.PlatformViewsHandler)
                                viewsHolder.delegate).controller).flutterJNI;
                        ((results.ResultReply) result).success(
                                Boolean.valueOf(flutterJNI != null ? flutterJNI.IsSurfaceControlEnabled() : false));
                        break;
                    case "setDirection":
                        Map directionArgs = (Map) arguments;
                        int directionViewId = ((Integer) directionArgs.get("id")).intValue();
                        ((Integer) directionArgs.get("direction")).intValue();
                        try {
                            // Only an unknown id is logged and answered with success. A known id
                            // leads to a ClassCastException, which the catch below does not
                            // handle, so it propagates out of onMethodCall.
                            if (((platform.ViewsController) ((platformviews.PlatformViewsHandler)
                                    viewsHolder.delegate).controller).views.get(directionViewId) != null) {
                                throw new ClassCastException();
                            }
                            Log.e("PlatformViewsController2",
                                    "Setting direction to an unknown view with id: " + directionViewId);
                            ((results.ResultReply) result).success(null);
                        } catch (IllegalStateException e) {
                            ((results.ResultReply) result).error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    case "touch":
                        List touchArgs = (List) arguments;
                        // The touch list is read by position from 0 to 15, and each element is
                        // cast or unboxed. A list that is too short or holds a wrong type throws
                        // before the controller is consulted.
                        int touchViewId = ((Integer) touchArgs.get(0)).intValue();
                        Number number = (Number) touchArgs.get(1);
                        Number number2 = (Number) touchArgs.get(2);
                        ((Integer) touchArgs.get(3)).intValue();
                        ((Integer) touchArgs.get(4)).intValue();
                        touchArgs.get(5);
                        touchArgs.get(6);
                        ((Integer) touchArgs.get(7)).intValue();
                        ((Integer) touchArgs.get(8)).intValue();
                        ((Double) touchArgs.get(9)).doubleValue();
                        ((Double) touchArgs.get(10)).doubleValue();
                        ((Integer) touchArgs.get(11)).intValue();
                        ((Integer) touchArgs.get(12)).intValue();
                        ((Integer) touchArgs.get(13)).intValue();
                        ((Integer) touchArgs.get(14)).intValue();
                        ((Number) touchArgs.get(15)).longValue();
                        try {
                            platform.ViewsController controller = (platform.ViewsController)
                                    ((platformviews.PlatformViewsHandler) viewsHolder.delegate).controller;
                            // Reads the display density from the controller's context before the
                            // view lookup.
                            float density = controller.context.getResources().getDisplayMetrics().density;
                            if (controller.views.get(touchViewId) != null) {
                                throw new ClassCastException();
                            }
                            Log.e("PlatformViewsController2",
                                    "Sending touch to an unknown view with id: " + touchViewId);
                            ((results.ResultReply) result).success(null);
                        } catch (IllegalStateException e) {
                            ((results.ResultReply) result).error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    case "clearFocus":
                        // For this method the argument is a bare Integer view id, not a map.
                        int focusViewId = ((Integer) arguments).intValue();
                        try {
                            if (((platform.ViewsController) ((platformviews.PlatformViewsHandler)
                                    viewsHolder.delegate).controller).views.get(focusViewId) != null) {
                                throw new ClassCastException();
                            }
                            Log.e("PlatformViewsController2",
                                    "Clearing focus on an unknown view with id: " + focusViewId);
                            ((results.ResultReply) result).success(null);
                        } catch (IllegalStateException e) {
                            ((results.ResultReply) result).error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    case "create":
                        Map createArgs = (Map) arguments;
                        // The params bytes are wrapped only when the key is present.
                        if (createArgs.containsKey("params")) {
                            ByteBuffer.wrap((byte[]) createArgs.get("params"));
                        }
                        try {
                            ((Integer) createArgs.get("id")).intValue();
                            String viewType = (String) createArgs.get("viewType");
                            ((Integer) createArgs.get("direction")).intValue();
                            // An unregistered view type raises an IllegalStateException, which is
                            // caught and sent back as an error. A registered type goes on to a
                            // ClassCastException that leaves the method uncaught.
                            if (((platform.ViewsController) ((platformviews.PlatformViewsHandler)
                                    viewsHolder.delegate).controller).registry.factories.get(viewType) == null) {
                                throw new IllegalStateException(
                                        "Trying to create a platform view of unregistered type: " + viewType);
                            }
                            throw new ClassCastException();
                        } catch (IllegalStateException e) {
                            ((results.ResultReply) result).error("error", Log.getStackTraceString(e), null);
                        }
                        break;
                    default:
                        ((results.ResultReply) result).notImplemented();
                        break;
                }
                break;
            default:
                HandlerHolder sensitivityHolder = (HandlerHolder) this.target;
                BidiRun bidiRun = (BidiRun) sensitivityHolder.delegate;
                if (bidiRun == null) {
                    return;
                }
                String sensitivityMethod = call.method;
                switch (sensitivityMethod) {
                    case "SensitiveContent.isSupported":
                        ((results.ResultReply) result).success(Boolean.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM));
                        break;
                    case "SensitiveContent.getContentSensitivity":
                        try {
                            // Maps 0, 1 and 2 to themselves and every other value to 3. For
                            // example, 5 is sent back as 3.
                            int sensitivity = ((BidiRun) sensitivityHolder.delegate).getContentSensitivity();
                            ((results.ResultReply) result).success(
                                    sensitivity != 0 ? sensitivity != 1 ? sensitivity != 2 ? 3 : 2 : 1 : 0);
                        } catch (IllegalArgumentException | IllegalStateException e) {
                            ((results.ResultReply) result).error("error", e.getMessage(), null);
                        }
                        break;
                    case "SensitiveContent.setContentSensitivity":
                        // The argument is cast outside the try, so a non-Integer argument throws
                        // out of the method instead of producing an error reply.
                        int sensitivityIndex = ((Integer) call.arguments).intValue();
                        try {
                            BidiRun contentHandler = (BidiRun) sensitivityHolder.delegate;
                            int sensitivityLevel;
                            // Only indices 0 to 2 are accepted. For example, 3 raises the
                            // IllegalArgumentException below, which the catch sends back as an
                            // error with its message.
                            if (sensitivityIndex == 0) {
                                sensitivityLevel = 0;
                            } else if (sensitivityIndex == 1) {
                                sensitivityLevel = 1;
                            } else if (sensitivityIndex == 2) {
                                sensitivityLevel = 2;
                            } else {
                                throw new IllegalArgumentException(support.Strings.join(sensitivityIndex,
                                        "contentSensitivityIndex ", " not known to the SensitiveContentChannel."));
                            }
                            contentHandler.setContentSensitivity(sensitivityLevel);
                            ((results.ResultReply) result).success(null);
                        } catch (IllegalArgumentException | IllegalStateException e) {
                            ((results.ResultReply) result).error("error", e.getMessage(), null);
                        }
                        break;
                    default:
                        ((results.ResultReply) result).notImplemented();
                        break;
                }
                break;
        }
    }

    @Override
    public void onMenuModeChange(menu.MenuModel menuModel) {
        // Forwards the mode change only when a menu builder callback is set; otherwise it is
        // dropped.
        ToolbarMenuCallback callback = ((ActionMenuView) this.target).mMenuBuilderCallback;
        if (callback != null) {
            callback.onMenuModeChange(menuModel);
        }
    }

    @Override
    public boolean onMenuItemSelected(menu.MenuModel menuModel, MenuItem menuItem) {
        // Without a click listener the selection is not handled, and false is returned.
        views.MenuItemClickListener listener = ((ActionMenuView) this.target).mOnMenuItemClickListener;
        if (listener == null) {
            return false;
        }
        // The listener is expected to be an ObjectHolder that wraps a Toolbar. Its menu providers
        // are asked in list order, and the first one whose manager reports the item handled ends
        // the search with true. Iterating a CopyOnWriteArrayList works on a snapshot, so providers
        // added or removed during dispatch do not break the loop.
        for (fragments.MenuProviderImpl provider : (CopyOnWriteArrayList<fragments.MenuProviderImpl>)
                ((Toolbar) ((ObjectHolder) listener).value).mMenuHostHelper.mMenuProviders) {
            if (provider.manager.dispatchOptionsItemSelected()) {
                return true;
            }
        }
        return false;
    }

    public ChannelBridge(services.ApiClient client, services.RequestParcel request) {
        this.kind = 21;
        // Only the request is kept, for use by accept; accept receives the client and task source
        // as arguments at call time.
        this.target = request;
    }

    public ChannelBridge(ObjectHolder quirks) {
        this.kind = 16;
        // Kind 16 stores whatever the quirk lookup returns for IncorrectJpegMetadataQuirk.
        this.target = (IncorrectJpegMetadataQuirk) quirks.lookup(IncorrectJpegMetadataQuirk.class);
    }

    public ChannelBridge(BinaryMessenger messenger) {
        this.kind = 6;
        // Kind 6 leaves target null. This bridge is wrapped in the handler for the
        // "flutter/keyboard" channel, which uses the standard method codec, before the constructor
        // finishes.
        holders.SharedHolder handler = new holders.SharedHolder(this);
        new MethodChannel(messenger, "flutter/keyboard", StandardMethodCodec.INSTANCE).setMethodCallHandler(handler);
    }

    public ChannelBridge(fragments.HostActivity activity, Executor executor, AuthCallback callback) {
        this.kind = 27;
        // The activity and executor are checked, but the callback is not checked for null.
        if (activity == null) {
            throw new IllegalArgumentException("FragmentActivity must not be null.");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Executor must not be null.");
        }
        fragments.FragmentStack fragmentStack = activity.getFragmentStack();
        biometric.PromptViewModel viewModel =
                (biometric.PromptViewModel) new ModelProvider(activity).get(biometric.PromptViewModel.class);
        // The fragment stack becomes the target that authenticate reads. The executor and callback
        // are stored on the activity's shared prompt view model.
        this.target = fragmentStack;
        viewModel.clientExecutor = executor;
        viewModel.clientCallback = callback;
    }
}
