package de.renmevio.nyssr.util.swing.border;

/**
 * position fuer den pointer
 *
 */
public enum EPointerPosition
  {
  /**
   * kein pointer
   */
  none,
    
  /**
   * pointer auf der linken seite
   */
  left,

  /**
   * pointer auf der rechten seite
   */
  right
  }
