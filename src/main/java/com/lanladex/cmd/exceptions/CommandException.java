/*
 * Wraps command failures in a CommandExecutionException carrying a numeric error code, which is
 * either given by the caller or derived from a throwable. The single-argument constructor hands
 * its throwable to guessCode, which runs an ordered chain of instanceof tests: a few standalone
 * types first, then the model, connection and I/O families, then two grouped families whose
 * members are told apart one by one. Two wrapper types with no code of their own recurse on their
 * cause, so the code of the inner recognised failure surfaces instead.
 */
package com.lanladex.cmd.exceptions;

import com.lanladex.api.CommandExecutionException;
import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidArgumentException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.exception.LoginFeedbackException;
import com.lanladex.common.exception.MaxFileSizeExceededException;
import com.lanladex.common.exception.PatienceOverException;
import com.lanladex.common.rmi.signature.InvalidSignatureException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.identity.internal.server.exceptions.GroupNameTooShortException;
import com.lanladex.domain.identity.internal.server.exceptions.UsernameHasBeenTakenException;
import com.lanladex.domain.identity.users.contact.InvalidEmailAddressException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.exception.UserDeletedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.obfuscated.RemoteFailureException;
import com.lanladex.obfuscated.SerializableFault;
import com.lanladex.obfuscated.RemoteOperationException;
import com.lanladex.obfuscated.TransactionFailedException;
import com.lanladex.obfuscated.CopyableRmiException;
import com.lanladex.obfuscated.TransactionFailedException2;
import com.lanladex.obfuscated.UnsupportedTypeException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.LocalConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandException extends CommandExecutionException {
	/**
	 * Used only by guessCode, to log throwables that match no known family.
	 */
	private static final Logger log = LoggerFactory.getLogger(CommandException.class);

	/**
	 * The code is computed from the throwable before the superclass sees it, so an exception built
	 * this way always carries the guessCode mapping rather than a code chosen by the caller.
	 */
	public CommandException(Throwable e) {
		super(guessCode(e), e);
	}

	public CommandException(int code, String msg) {
		super(code, msg);
	}


	/**
	 * Same as the three-argument form with no message; the code is taken as given, never guessed
	 * from the cause.
	 */
	public CommandException(int code, Throwable cause) {
		this(code, null, cause);
	}

	public CommandException(int code, String msg, Throwable cause) {
		super(code, msg, cause);
	}

	/**
	 * Maps a throwable to a numeric command error code; the first matching check wins, so more
	 * specific types must be tested before their supertypes.
	 */
	public static int guessCode(Throwable t) {
		// Signature, already-unlocked-key and login feedback failures share code 125, which
		// ElementUndecryptableException also receives further down.
		if (t instanceof InvalidSignatureException) {
			return 125;
		}
		if (t instanceof InvalidKeyButAlreadyUnlockedException) {
			return 125;
		}
		if (t instanceof LoginFeedbackException) {
			return 125;
		}
		if (t instanceof SessionNotOpenedException) {
			return 102;
		}
		if (t instanceof PendingOperationsException) {
			return 103;
		}

		// An ItemEmptyException counts as retryable (117, the same code as I/O and timeouts) only
		// when it says so; otherwise it is 105 like any other model error.
		if (t instanceof ModelException) {
			if (t instanceof ItemEmptyException) {
				if (((ItemEmptyException) t).isRetryable()) {
					return 117;
				}
				return 105;
			}
			if (t instanceof NotLoggedInModelException) {
				return 101;
			}
			return 105;
		}

		if (t instanceof FolderNotEmptyException) {
			return 106;
		}
		if (t instanceof NotAFolderException) {
			return 108;
		}
		// UnknownHostException is an IOException, so this test must stay above the generic I/O
		// check or the host case would collapse into 117.
		if (t instanceof UnknownHostException) {
			return 110;
		}
		if (t instanceof MetadataNotSetException) {
			return 111;
		}

		// Interruption maps to 100, the same generic code used for unmatched serializable and
		// feedback failures.
		if (t instanceof InterruptedException) {
			return 100;
		}


		// LocalConnectionException is checked before ConnectionException so it keeps its own code,
		// 116 rather than 115.
		if (t instanceof LocalConnectionException) {
			return 116;
		}
		if (t instanceof ConnectionException) {
			return 115;
		}

		// Any IOException not matched above, including UnknownHostException's siblings, becomes
		// 117.
		if (t instanceof IOException || t instanceof PatienceOverException || t instanceof TimeoutException) {
			return 117;
		}


		// Inside this branch, types not listed fall through to CopyableRmiException (119) or to
		// 100.
		if (t instanceof SerializableException) {
			if (t instanceof ElementUndecryptableException) {
				return 125;
			}
			if (t instanceof TransactionFailedException) {
				return 133;
			}
			if (t instanceof TransactionFailedException2) {
				return 135;
			}
			if (t instanceof TransactionExecutionException) {
				// Wrapped failures take the code of their cause; the cause != t check stops
				// endless recursion on a self-referencing cause.
				Throwable cause = t.getCause();
				// For example, a TransactionExecutionException whose cause is an
				// UnknownHostException returns 110 through the recursive call.
				if (cause != null && cause != t) {
					return guessCode(cause);
				}
				return 100;
			}
			if (t instanceof UnsupportedTypeException) {
				return 132;
			}
			if (t instanceof InvalidEmailAddressException) {
				return 126;
			}

			if (t instanceof SerializableFault) {
				return 129;
			}
			if (t instanceof RemoteFailureException) {
				return 130;
			}

			if (t instanceof RemoteOperationException) {
				return 124;
			}

			if (t instanceof GroupNameTooShortException) {
				return 104;
			}

			// The only case in this mapping that yields a single-digit code.
			if (t instanceof InvalidArgumentException) {
				return 4;
			}

			if (t instanceof UserDeletedException) {
				return 105;
			}

			if (t instanceof UsernameHasBeenTakenException) {
				return 127;
			}

			if (t instanceof QuotaExceededException) {
				return 107;
			}
			// Gets 101 here just as NotLoggedInModelException does in the model branch.
			if (t instanceof NotLoggedInException) {
				return 101;
			}
			// Invalid file names share 104 with too-short group names.
			if (t instanceof InvalidFileNameException) {
				return 104;
			}

			if (t instanceof CopyableRmiException) {
				return 119;
			}

			return 100;

		} else if (t instanceof FeedbackException) {
			// Size and cache limits have their own codes and an aborted task is 100; any other
			// feedback exception defers to its cause.
			if (t instanceof MaxFileSizeExceededException) {
				return 114;
			}
			if (t instanceof CacheFullException) {
				return 113;
			}
			if (t instanceof TaskAbortedException) {
				return 100;
			}

			// A FeedbackException wrapping a TimeoutException, for instance, returns 117 via
			// recursion; with no cause, or a cause equal to itself, it returns 100.
			Throwable cause = t.getCause();
			if (cause != null && cause != t) {
				return guessCode(cause);
			}
			return 100;
		} else {
			// A null throwable fails every instanceof test and also ends here, returning 0.
			log.warn("unknown exception type", t);
			// Returns 0 for anything unrecognised, after logging it.
			return 0;
		}

	}
}
