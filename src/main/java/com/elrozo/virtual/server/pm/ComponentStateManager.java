/*
 * Stores an int state per component per user id in a two-level map: a SparseArray from user id to
 * UserComponentState, and in each of those a HashMap from ComponentName to ComponentState. Both
 * public a overloads lock on this and reach the entry through forUser and forComponent, which
 * create any missing level. A read of an unknown pair therefore inserts a zero entry and returns
 * 0. Only the setter then calls the inherited d(). c writes the whole SparseArray to a Parcel, and
 * a(Parcel, int) replaces it with what it reads.
 */
package com.elrozo.virtual.server.pm;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the state of each component per user and persists it.
 */
public class ComponentStateManager extends com.elrozo.virtual.helper.e {

	/**
	 * Shared instance returned by f(); the constructor is still public, so other instances with
	 * their own maps can exist.
	 */
	private static final ComponentStateManager INSTANCE = new ComponentStateManager();

	public static ComponentStateManager f() {
	    return INSTANCE;
    }

	private SparseArray<UserComponentState> userStates = new SparseArray<>();

	public ComponentStateManager() {
		super(com.elrozo.virtual.os.c_2.i());
	}

	public int a(ComponentName componentName, int userId) {
		synchronized (this) {
			// Example: the first call for user 3 and an unseen component creates both entries,
			// returns 0 and does not call d().
			return forUser(userId).forComponent(componentName).a;
		}
	}

	public void a(ComponentName componentName, int newState, int userId) {
		synchronized (this) {
			forUser(userId).forComponent(componentName).a = newState;
			d();
		}
	}

	private UserComponentState forUser(int userId) {
		UserComponentState userComponentState = userStates.get(userId);
		if (userComponentState == null) {
			userComponentState = new UserComponentState();
			userStates.put(userId, userComponentState);
		}
		return userComponentState;
	}

	@Override
	public int b() {
		return 1;
	}

	@Override
	public void c(Parcel p) {
		p.writeSparseArray(userStates);
	}

	@Override
	public void a(Parcel p, int version) {
		// Replaces the map wholesale rather than merging, so entries created before this call are
		// dropped.
		userStates = p.readSparseArray(UserComponentState.class.getClassLoader());
	}

	static class UserComponentState implements Parcelable {
		Map<ComponentName, ComponentState> states = new HashMap<>();

		UserComponentState() {
		}

		@SuppressWarnings("unchecked")
		protected UserComponentState(Parcel in) {
			// writeToParcel puts the entry count ahead of the map
			in.readInt();
			in.readMap(states, ComponentState.class.getClassLoader());
		}

		public ComponentState forComponent(ComponentName componentName) {
			ComponentState componentState = states.get(componentName);
			if (componentState == null) {
				componentState = new ComponentState();
				states.put(componentName, componentState);
			}
			return componentState;
		}

		public static final Creator<UserComponentState> CREATOR = new Creator<UserComponentState>() {
			@Override
			public UserComponentState createFromParcel(Parcel source) {
				return new UserComponentState(source);
			}

			@Override
			public UserComponentState[] newArray(int size) {
				return new UserComponentState[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(states.size());
			dest.writeMap(states);
		}
	}
}
