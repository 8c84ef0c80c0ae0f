// Stand-in for the Android Keystore's EC and RSA KeyPairGenerator (see AndroidKeyStore): the JDK makes
// the pair; its certificate carries the challenge and is signed by the attestation key, else self-signed.
package keystore;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class PairGenerator extends KeyPairGeneratorSpi {
    private final String algorithm;
    private KeyGenParameterSpec spec;

    PairGenerator(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void initialize(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
        }
        spec = (KeyGenParameterSpec) params;
    }

    /** A StrongBox spec throws StrongBoxUnavailableException (a ProviderException) as it is. */
    @Override
    public KeyPair generateKeyPair() {
        AndroidKeyStore.check(spec);
        String attestAlias = spec.getAttestKeyAlias();
        KeystoreKey attestKey = attestAlias == null ? null : KeyStoreImpl.ENTRIES.get(attestAlias);
        if (attestAlias != null && attestKey == null) {
            throw new ProviderException("Attestation key not found: " + attestAlias);
        }
        try {
            KeyPairGenerator jdk = KeyPairGenerator.getInstance(algorithm);
            if (spec.getAlgorithmParameterSpec() != null) {
                jdk.initialize(spec.getAlgorithmParameterSpec());
            } else {
                jdk.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : algorithm.equals("EC") ? 256 : 2048);
            }
            KeyPair pair = jdk.generateKeyPair();
            X500Name subject = X500Name.getInstance(spec.getCertificateSubject().getEncoded());
            X500Name issuer = attestKey == null ? subject
                    : X500Name.getInstance(((X509Certificate) attestKey.chain[0]).getSubjectX500Principal().getEncoded());
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, spec.getCertificateSerialNumber(),
                    spec.getCertificateNotBefore(), spec.getCertificateNotAfter(), subject, pair.getPublic());
            if (spec.getAttestationChallenge() != null) {
                // The key attestation extension.
                builder.addExtension(new ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17"), false, keyDescription());
            }
            // Without an attest key, the leaf is signed by its own new key even when a challenge
            // is set. On a device, an attested certificate chains up through the device's
            // attestation keys.
            PrivateKey signer = attestKey == null ? pair.getPrivate() : (PrivateKey) attestKey.key;
            String signature = signer.getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA";
            X509Certificate leaf = new JcaX509CertificateConverter()
                    .getCertificate(builder.build(new JcaContentSignerBuilder(signature).build(signer)));
            ArrayList<Certificate> chain = new ArrayList<>(List.of(leaf));
            if (attestKey != null) chain.addAll(List.of(attestKey.chain));
            KeystoreKey entry = new KeystoreKey(pair.getPrivate(), chain.toArray(new Certificate[0]), spec);
            KeyStoreImpl.ENTRIES.put(spec.getKeystoreAlias(), entry);
            return new KeyPair(pair.getPublic(), entry);
        } catch (Exception e) {
            throw new ProviderException("Failed to generate key pair", e);
        }
    }

    /** KeyDescription of a software Keystore (version 300): challenge, no unique id, model [717] if asked. */
    private DERSequence keyDescription() {
        ASN1EncodableVector software = new ASN1EncodableVector();
        if (spec.isDevicePropertiesAttestationIncluded()) {
            // A device's record also lists the key's properties (purposes, algorithm, size, root
            // of trust) and more device identifiers. Here only the model, under tag 717, is added
            // when device properties are asked for.
            software.add(new DERTaggedObject(true, 717, new DEROctetString(Build.MODEL.getBytes(StandardCharsets.UTF_8))));
        }
        return new DERSequence(new ASN1Encodable[] {
            new ASN1Integer(300), new ASN1Enumerated(0), new ASN1Integer(300), new ASN1Enumerated(0),
            new DEROctetString(spec.getAttestationChallenge()), new DEROctetString(new byte[0]),
            new DERSequence(software), new DERSequence()});
    }
}
