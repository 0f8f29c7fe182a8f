/*
 * Holds exactly two ints that travel as a two-element JSON array, and toJson writes them back in
 * the same order.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.util.CUtilInteger;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventInt2 implements IRemoteSkinEvent {

	private final int[] mValues;
	
	public CEventInt2(int aValue1, int aValue2) {
		super();
		mValues = new int[2];
		mValues[0] = aValue1;
		mValues[1] = aValue2;
	}

	@Nullable
	public static CEventInt2 create(@Nullable Object aValue) {
		if (aValue instanceof CJsonArray) {
			CJsonArray arr = (CJsonArray)aValue;
			
			List<Object> children = arr.getChildren();
			// Arrays of any other length give null, and an element that CUtilInteger cannot
			// convert becomes 0, so ["x", 5] gives the pair (0, 5).
			if (children.size() == 2) {
				int i0 = CUtilInteger.fromObject(children.get(0), 0);
				int i1 = CUtilInteger.fromObject(children.get(1), 0);
				return new CEventInt2(i0, i1);
			}
		}
		return null;
	}

	/**
	 * Returns a new copy, so callers cannot change the stored pair through the result.
	 */
	public int[] getValues() {
		int[] result = new int[2];
		result[0] = mValues[0];
		result[1] = mValues[1];
		return result;
	}
	
	public int getValue0() {
		return mValues[0];
	}

	public int getValue1() {
		return mValues[1];
	}

	@Override
	@NotNull
	public Object toJson() {
		CJsonArray arr = new CJsonArray();
		for (int i : mValues) {
			arr.add(i);
		}
		return arr;
	}
	
	
	
}
