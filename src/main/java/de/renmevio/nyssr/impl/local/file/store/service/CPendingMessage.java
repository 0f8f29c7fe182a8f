package de.renmevio.nyssr.impl.local.file.store.service;

import de.renmevio.nyssr.message.CMessage;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The object stores the requests to deliver a file from the network stored file.
 */
class CPendingMessage
{
   private final String mRelativePath;
   /**
    * As a HashSet, the same message is stored only once, and answers go out in no defined order.
    */
   private final Set< CMessage > mMessages = new HashSet<>();

   CPendingMessage( @NotNull String aRelativePath )
   {
      mRelativePath = aRelativePath;
   }

   void addMessage( @NotNull CMessage aMessage )
   {
      mMessages.add( aMessage );
   }

   String getRelativePath()
   {
      return mRelativePath;
   }

   Collection< CMessage > getMessages()
   {
      return mMessages;
   }
}
