package org.bouncycastle.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERString;

/**
 * The UserNotice object.
 * <pre>
 * UserNotice ::= SEQUENCE {
 *      noticeRef        NoticeReference OPTIONAL,
 *      explicitText     DisplayText OPTIONAL}
 * </pre>
 * @see PolicyInformation
 */
public class UserNotice extends ASN1Encodable {

	NoticeReference noticeReference = null;
	DisplayText explicitText = null;

	/**
	 * Constructs a new instance of UserNotice.
	 * @param noticeReference NoticeReference
	 * @param explicitText DisplayText
	 */
	public UserNotice(NoticeReference noticeReference, DisplayText explicitText) {
		this.noticeReference = noticeReference;
		this.explicitText = explicitText;
	}

	/**
	 * The explicit text.
	 * @return String
	 */
	public String getExplicitText(){
		// Explicit text must be present here, so check isHaveExplicitText() first.
		return explicitText.getString();
	}
 	/**
	 * Returns the notice reference.
	 * @return NoticeReference
	 */
	public NoticeReference getNoticeReference() {
		return noticeReference;
	}
	/**
	 * Return true if the explicit text is not null.
	 * @return boolean
	 */
	public boolean isHaveExplicitText(){
		return explicitText != null;
	}
	/**
     *
     * @return DERObject
     */
    @Override
    public DERObject toASN1Object() {
		DEREncodableVector seq = new ASN1EncodableVector();
		// Fields are added in the order of the SEQUENCE definition above: noticeRef, then
		// explicitText.
		if (noticeReference != null) {
			seq.add( noticeReference );
		}
		if (explicitText != null) {
			seq.add( explicitText );
		}
		return new DERSequence(seq);
	}

	/**
	 * Constructs a new instance of UserNotice.
	 * @param noticeReference NoticeReference
	 * @param message String
	 */
	public UserNotice(NoticeReference noticeReference, String message) {
		this.noticeReference = noticeReference;
		// The display-text type is fixed at 3. Use the constructor that takes messageType to
		// choose another.
		this.explicitText = new DisplayText(3,
											message);
	}

	/**
	 * Constructs a UserNotice.
	 * @param messageType int  message type
	 * @param noticeReference NoticeReference
	 * @param message String
	 */
	public UserNotice(int messageType, NoticeReference noticeReference,
					  String message) {
		this.noticeReference = noticeReference;
		this.explicitText = new DisplayText(messageType, message);
	}

	public UserNotice(ASN1Sequence seq) {
        // The first element is read as the notice reference only when it is a sequence.
        int index = 0;
        if (seq.getObjectAt(0) instanceof ASN1Sequence) {
            this.noticeReference = NoticeReference.getInstance(ASN1Sequence.
            getInstance(seq.getObjectAt(0)));
            index = 1;
        }

        // Explicit text is read only when an element follows the notice reference, and that
        // element must be a DERString.
        if (seq.size() > index) {
            this.explicitText = DisplayText.getInstance((DERString) seq.
                    getObjectAt(index));
        }

	}

}
