package com.pelvovex.darkblaze.util;

import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;

/**
 * ModuleManager is a class that manages objects called Modules. A Module
 * is implemented as a Java class that implements life cycle and message handling
 * callbacks.
 */
public class ModuleManager {
	
	//modules that have signed up to recieve notifications
	private ArrayList<Module> mModules = new ArrayList<Module>();
	
	/** Register a new module to be managed. */
	public void register(Module m) {
		mModules.add(m);
	}

	/** unregister a module. */
	public void unregister(Module m) {
		// Removes only the first matching entry; a module registered twice stays registered once.
		mModules.remove(m);
	}
	
	/** Order modules to take action. */
	public void onStart() {
		for (int i = 0; i < mModules.size(); i++) {
			mModules.get(i).onStart();
		}
	}
	public void onStop() {
		for (int i = 0; i < mModules.size(); i++) {
			mModules.get(i).onStop();
		}
	}
	
	public boolean handleMessage(Message msg) {
		for(int i = 0; i < mModules.size(); i++) {
			// The first module that returns true consumes the message; later modules never see it.
			if(mModules.get(i).handleMessage(msg)) return true;
		}
		return false;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(int i = 0; i < mModules.size(); i++) {
			// Dispatch stops at the first module that claims the result, so registration order
			// sets priority.
			if(mModules.get(i).onActivityResult(requestCode, resultCode, data)) {
				break;
			}
		}
	}	
}
