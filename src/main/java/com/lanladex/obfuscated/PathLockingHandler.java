/*
 * Invocation handler for a proxy of DokanOperations that locks the path a callback names around
 * the call to the target. Read callbacks take a READ lock and modifying ones a WRITE lock, a move
 * takes READ on its source and WRITE on its destination, and onCreateFile chooses by an argument;
 * any other method runs unlocked. Locks are released in finally blocks, and the target's own
 * exceptions are rethrown unwrapped.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.fsi.util.PathLock;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;

import net.decasdev.dokan.DokanOperations;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathLockingHandler implements InvocationHandler {
	
	private static final Logger log = LoggerFactory.getLogger(PathLockingHandler.class);
	private DokanOperations target;
	private PathLockManager lockManager = new PathLockManager();
	private static final Collection readOperations;
	/**
	 * Methods are matched by name only; one that is in neither set and not handled specially gets
	 * no lock.
	 */
	private static final Collection writeOperations = new HashSet();		

	static{
		writeOperations.add("onCreateDirectory");
		writeOperations.add("onCleanup");
		writeOperations.add("onCloseFile");
		writeOperations.add("onWriteFile");
		writeOperations.add("onFlushFileBuffers");
		writeOperations.add("onSetFileAttributes");
		writeOperations.add("onSetFileTime");
		writeOperations.add("onDeleteFile");
		writeOperations.add("onDeleteDirectory");
		writeOperations.add("onSetEndOfFile");
		writeOperations.add("onLockFile");
		writeOperations.add("onUnlockFile");
		
		readOperations = new HashSet();
		readOperations.add("onOpenDirectory");
		readOperations.add("onReadFile");
		readOperations.add("onGetFileInformation");
		readOperations.add("onFindFiles");
		readOperations.add("onFindFilesWithPattern");
	}
	
	public PathLockingHandler(DokanOperations target){
		this.target = target;
	}

	public Object invoke(Object proxy, Method method, Object[] params) 
		throws Throwable {		
		if("onMoveFile".equals(method.getName())){
			NamePath from = toPath((String)params[0]);
			NamePath to = toPath((String)params[1]);
			
			NamePath[] paths = new NamePath[]{from, to};
			PathLock.Mode[] modes = new PathLock.Mode[]{PathLock.Mode.READ, PathLock.Mode.WRITE};
			// Both locks are requested in one acquire call rather than one after the other.
			PathLockEntry[] locks = lockManager.acquire(paths, modes);

			logAcquired(locks[0]);
			logAcquired(locks[1]);
			
			try{
				return invokeTarget(method, params);
			}finally{
				// Released in the order acquired, source first.
				for (int i = 0; i < locks.length; i++){
					lockManager.release(locks[i]);
					logReleased(locks[i]);
				}
			}			
		}
		
		if ("onCreateFile".equals(method.getName())){
			// A fourth argument of 3 takes a READ lock; any other value takes WRITE.
			if (((Integer)params[3]).intValue() == 3){
				return invokeLocked(method, params, PathLock.Mode.READ);
			}else{
				return invokeLocked(method, params, PathLock.Mode.WRITE);
			}
		}		

		if (readOperations.contains(method.getName())){
			return invokeLocked(method, params, PathLock.Mode.READ);
		}
		
		if (writeOperations.contains(method.getName())){
			return invokeLocked(method, params, PathLock.Mode.WRITE);
		}		
		
		return invokeTarget(method, params);
	}

	private Object invokeLocked(Method method, Object[] params,
			PathLock.Mode mode) throws Throwable {
		// Assumes the first argument is the path string.
		NamePath path = toPath((String)params[0]);
		PathLockEntry lock = lockManager.acquire(path, mode);
		
		logAcquired(lock);
		
		try{
			return invokeTarget(method, params);
		}finally{
			lockManager.release(lock);
			logReleased(lock);
		}
	}

	private Object invokeTarget(Method method, Object[] params) throws Throwable {
		try{
			return method.invoke(target, params);
		}catch(InvocationTargetException e){
			// Unwrapping means callers see the target's exception rather than
			// InvocationTargetException.
			throw e.getCause();
		}
	}	

	private void logAcquired(PathLockEntry lock){
		debug("aquired {}", lock);
	}

	private void logReleased(PathLockEntry lock){
		debug("released {}", lock);
	}

	private void debug(String msg, Object... args){
		if (log.isDebugEnabled()){
			log.debug(msg, args);
		}
	}

	private NamePath toPath(String path){				
		try{
			return new NamePath(path);
		}catch(InvalidFileNameException e){
			// An invalid name maps to an empty NamePath, so the call still runs, locked on that
			// empty path.
			return new NamePath();
		}			
	}
	

}
