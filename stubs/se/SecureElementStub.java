// Stand-in for the device's secure element service (com.android.se, not served): a dual-SIM phone
// whose two UICCs each hold one applet and offer three logical channels. The framework's
// android.se.omapi (android-all) binds to it through install(); SecureElementShadow must be active.
package se;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.ServiceSpecificException;
import android.se.omapi.ISecureElementChannel;
import android.se.omapi.ISecureElementListener;
import android.se.omapi.ISecureElementReader;
import android.se.omapi.ISecureElementService;
import android.se.omapi.ISecureElementSession;
import android.se.omapi.SEService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Shadows;

public final class SecureElementStub extends ISecureElementService.Stub {
    /** The applet's AID (F0: a proprietary, unregistered AID). */
    public static final byte[] APPLET = {(byte) 0xF0, 0x01, 0x02, 0x03, 0x04, 0x05};
    /** The applet's echo instruction: it answers the command data followed by 90 00. */
    public static final byte INS_ECHO = 0x10;

    private final Map<String, Card> readers = new LinkedHashMap<>();

    private SecureElementStub() {
        readers.put("SIM1", new Card());
        readers.put("SIM2", new Card());
    }

    /** Lets SEService bind to this service and declares the OMAPI UICC feature. */
    public static void install(Context context) {
        Intent intent = new Intent(ISecureElementService.class.getName())
                .setClassName("com.android.se", "com.android.se.SecureElementService");
        Shadows.shadowOf((Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), new SecureElementStub());
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.se.omapi.uicc", true);
    }

    @Override public String[] getReaders() { return readers.keySet().toArray(new String[0]); }
    @Override public ISecureElementReader getReader(String name) { return readers.get(name); }
    /**
     * Every package is refused here, with no lookup of the access rules that the service consults.
     */
    @Override public boolean[] isNfcEventAllowed(String pkg, byte[] aid, String[] packages, int userId) {
        return new boolean[packages.length];
    }
    @Override public int getInterfaceVersion() { return VERSION; }
    @Override public String getInterfaceHash() { return HASH; }

    /** A card in its reader; channel numbers 1 to 3 are its logical channels. */
    static final class Card extends ISecureElementReader.Stub {
        final boolean[] inUse = new boolean[4];
        final List<CardSession> sessions = new ArrayList<>();

        @Override public boolean isSecureElementPresent() { return true; }
        @Override public synchronized ISecureElementSession openSession() {
            CardSession session = new CardSession(this);
            sessions.add(session);
            return session;
        }
        @Override public synchronized void closeSessions() {
            for (CardSession session : new ArrayList<>(sessions)) session.close();
        }
        @Override public boolean reset() { closeSessions(); return true; }
        @Override public int getInterfaceVersion() { return VERSION; }
        @Override public String getInterfaceHash() { return HASH; }
    }

    static final class CardSession extends ISecureElementSession.Stub {
        final Card card;
        final List<LogicalChannel> open = new ArrayList<>();
        boolean closed;

        CardSession(Card card) { this.card = card; }

        @Override public byte[] getAtr() { return null; }
        @Override public void close() {
            synchronized (card) {
                closeChannels();
                closed = true;
                card.sessions.remove(this);
            }
        }
        @Override public void closeChannels() {
            synchronized (card) {
                for (LogicalChannel channel : new ArrayList<>(open)) channel.close();
            }
        }
        @Override public boolean isClosed() { return closed; }
        /** UICCs give no basic channel to apps. */
        @Override public ISecureElementChannel openBasicChannel(byte[] aid, byte p2, ISecureElementListener l) { return null; }
        /** Null when all logical channels are taken, as OMAPI specifies. */
        @Override public ISecureElementChannel openLogicalChannel(byte[] aid, byte p2, ISecureElementListener l) {
            synchronized (card) {
                if (closed) throw new IllegalStateException("Session is closed");
                // No access-rule check is made for the calling package, and p2 and the listener
                // are ignored. The service checks the rules, throwing SecurityException for a
                // refused package, and puts p2 into the SELECT it sends.
                if (!Arrays.equals(aid, APPLET)) {
                    throw new ServiceSpecificException(SEService.NO_SUCH_ELEMENT_ERROR, "AID not found");
                }
                for (int number = 1; number < card.inUse.length; number++) {
                    if (!card.inUse[number]) {
                        card.inUse[number] = true;
                        LogicalChannel channel = new LogicalChannel(this, number);
                        open.add(channel);
                        return channel;
                    }
                }
                return null;
            }
        }
        @Override public int getInterfaceVersion() { return VERSION; }
        @Override public String getInterfaceHash() { return HASH; }
    }

    static final class LogicalChannel extends ISecureElementChannel.Stub {
        final CardSession session;
        final int number;
        boolean closed;

        LogicalChannel(CardSession session, int number) {
            this.session = session;
            this.number = number;
        }

        @Override public void close() {
            synchronized (session.card) {
                if (closed) return;
                closed = true;
                session.card.inUse[number] = false;
                session.open.remove(this);
            }
        }
        @Override public boolean isClosed() { return closed; }
        @Override public boolean isBasicChannel() { return false; }
        @Override public byte[] getSelectResponse() { return new byte[] {(byte) 0x90, 0x00}; }
        @Override public boolean selectNext() { return false; }
        @Override public int getInterfaceVersion() { return VERSION; }
        @Override public String getInterfaceHash() { return HASH; }

        /** The service refuses channel management and selection; the applet answers the rest. */
        @Override public byte[] transmit(byte[] apdu) {
            if (closed) throw new IllegalStateException("Channel is closed");
            // CLA is never read or rewritten. The service writes the channel's number into the CLA
            // byte before the command reaches the card.
            if (apdu.length < 4) throw new IllegalArgumentException("command must not be smaller than 4 bytes");
            if (apdu[1] == 0x70) throw new SecurityException("MANAGE CHANNEL command not allowed");
            if (apdu[1] == (byte) 0xA4 && apdu[2] == 0x04) throw new SecurityException("SELECT by DF name command not allowed");
            if (apdu[1] != INS_ECHO) return new byte[] {0x6D, 0x00};
            int length = apdu.length > 5 ? apdu[4] & 0xff : 0;
            if (apdu.length > 5 && apdu.length < 5 + length) return new byte[] {0x67, 0x00};
            byte[] reply = new byte[length + 2];
            if (length > 0) System.arraycopy(apdu, 5, reply, 0, length);
            reply[length] = (byte) 0x90;
            reply[length + 1] = 0x00;
            return reply;
        }
    }
}
