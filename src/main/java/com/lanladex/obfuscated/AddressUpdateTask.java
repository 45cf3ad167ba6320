/*
 * Refreshes an AddressDialog while its shell is still open, and clears the dialog's shell
 * reference once it has been closed or disposed. It parses the address field into a SimpleAddress
 * and hands it to the dialog's peer. It then writes the stored percentage and item count into the
 * two display fields. Parse and lookup failures are swallowed, so the fields are still updated.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.NoAddressAvailableException;

import java.net.UnknownHostException;

class AddressUpdateTask implements Runnable {

	final AddressDialog owner;
	private final double percentage;
	private final int itemCount;

	AddressUpdateTask(AddressDialog filterContentDialog, double percentage, int itemCount) {
		owner = filterContentDialog;
		this.percentage = percentage;
		this.itemCount = itemCount;
	}

	public void run() {
		if (owner.shell == null || owner.shell.isDisposed()) {

			// the dialog has been closed
			owner.shell = null;
			return;
		}

		try {
			// the SimpleAddress constructor throws NoAddressAvailableException and InterruptedException undeclared; this lets them be caught
			if (false) {
				throw (NoAddressAvailableException) null;
			}
			if (false) {
				throw (InterruptedException) null;
			}
			String addressString = owner.addressField.getText();

			// A single leading slash is dropped, e.g. "/host" becomes "host", before the text is
			// parsed.
			if (addressString.startsWith("/")) {
				addressString = addressString.substring(1);
			}

			SimpleAddress ref = new SimpleAddress(addressString);

			// setNodeReference is called only when the parsed address differs from the current
			// one.
			if (!ref.equals(owner.peer.getNodeReference())) {
				owner.peer.setNodeReference(ref);
			}
		} catch (StringIndexOutOfBoundsException e) {
		} catch (NumberFormatException e) {
		} catch (UnknownHostException e) {
		} catch (InterruptedException e) {
			// Restores the interrupt flag that was cleared when the exception was thrown.
			Thread.currentThread().interrupt();
		} catch (NoAddressAvailableException e) {
		}

		// Four digits give two fraction digits, e.g. 0.1234 shows as "12.34%".
		owner.rttField.setText(ByteFormat.formatPercentDigits(percentage, 4));
		owner.reliabilityField.setText(Integer.toString(itemCount));
	}
}
