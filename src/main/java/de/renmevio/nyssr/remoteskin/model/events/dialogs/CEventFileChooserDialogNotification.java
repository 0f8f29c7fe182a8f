/*
 * Reports the state of a file chooser dialog as one of four statuses. create reads the "status"
 * string from a JSON object, with displaying passed to CUtilEnum.fromString as the fallback.
 * toJson writes the status only when it differs from displaying, so an empty object stands for the
 * default in both directions.
 */
package de.renmevio.nyssr.remoteskin.model.events.dialogs;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventFileChooserDialogNotification implements IRemoteSkinEvent {
	public enum EStatus {
		displaying,
		cancel,
		approve,
		error
	}

	private static final  String  KEY_STATUS   = "status";
	private static final EStatus DEFAULT_STATUS = EStatus.displaying;

	@SuppressWarnings("unchecked")
	@Nullable public static CEventFileChooserDialogNotification create(@Nullable Object aValue) {
		if(aValue instanceof CJsonObject) {
			CEventFileChooserDialogNotification event = new CEventFileChooserDialogNotification();
			CJsonObject jo = (CJsonObject)aValue;
			Object o = jo.getValue(KEY_STATUS);
			EStatus status = CUtilEnum.fromString(EStatus.class, (String)o, DEFAULT_STATUS);
			event.setStatus(status);
			return event;
		}
		return null;
	}

	/**
	 * Starts at displaying, so a bare instance and one parsed from an empty object serialise
	 * alike.
	 */
	private EStatus mStatus = DEFAULT_STATUS;

	@NotNull public EStatus getStatus() {
		return mStatus;
	}

	public void setStatus(@NotNull EStatus aStatus) {
		mStatus = aStatus;
	}

	@Override @NotNull public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		if(mStatus != DEFAULT_STATUS)
			jo.put(KEY_STATUS, mStatus.name());
		return jo;
	}
}
