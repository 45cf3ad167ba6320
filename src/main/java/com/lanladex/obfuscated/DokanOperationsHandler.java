/*
 * Invocation handler that forwards each proxied call to the wrapped DokanOperations object. It
 * unwraps target failures, rethrows Dokan errors and ThreadDeath unchanged, and logs any other
 * failure before replacing it with a generic DokanOperationException.
 */
package com.lanladex.obfuscated;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

import net.decasdev.dokan.DokanOperationException;
import net.decasdev.dokan.DokanOperations;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards calls to the wrapped Dokan operations and turns unexpected failures into Dokan errors.
 * 
 */
public class DokanOperationsHandler implements InvocationHandler {
	
  private static final Logger log = LoggerFactory.getLogger(DokanOperationsHandler.class);
	
  private DokanOperations operations;

  public DokanOperationsHandler(DokanOperations op) {
    this.operations = op;
  }

  /**
   * SneakyThrows lets the unwrapped cause, and reflection errors such as IllegalAccessException,
   * leave without being declared.
   */
  @SneakyThrows
  public Object invoke(Object proxy, Method method, Object[] args) {
    try {
      return method.invoke(this.operations, args);
    } catch (InvocationTargetException ex) {
      Throwable cause = ex.getCause();
      if (!(cause instanceof DokanOperationException) && !(cause instanceof ThreadDeath)) {
        log.error("uncaught exception on Dokan thread ", ex);
        // Callers see only this error and its code; the original cause survives only in the log.
        throw new DokanOperationException("Unexpected exception", 31);
      }
      throw cause;
    }
  }
}
