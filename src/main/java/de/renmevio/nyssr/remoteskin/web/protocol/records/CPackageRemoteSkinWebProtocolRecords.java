/*
 * Registers the web protocol record classes with the record registry when the service starts, and
 * deregisters them when it stops. getDependencies names IRecordRegistryHelper as the one service
 * this starter needs, and both start and stop fetch that same helper from the service registry
 * before touching any record class. The stop list mirrors the start list class for class and in
 * the same order, so the records removed are exactly the records registered.
 */
package de.renmevio.nyssr.remoteskin.web.protocol.records;

import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageRemoteSkinWebProtocolRecords implements IServiceStarter
{
    @Override
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
    {
        // The helper is the only dependency declared, and start and stop fetch nothing else, so
        // this line must name every service those methods look up.
        aDependencyList.add( IRecordRegistryHelper.class );
    }

    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        // Nothing here catches exceptions, so a failed lookup or a failed registration propagates
        // out of start, and the records registered before the failing call stay registered.
        IRecordRegistryHelper h = aServiceRegistry.getServiceOrThrow( IRecordRegistryHelper.class );

        // All 35 registrations follow the same pattern. A new record class must be added both here
        // and in stop, or it stays registered after the service stops.
        h.registerRecord( CRecordWebAddClassesToElement.class );
        h.registerRecord( CRecordWebAddCssRules.class );
        h.registerRecord( CRecordWebAddScript.class );
        h.registerRecord( CRecordWebAddStyleSheet.class );
        h.registerRecord( CRecordWebAddTableRowListener.class );
        h.registerRecord( CRecordWebAlert.class );
        h.registerRecord( CRecordWebDeleteAllCssRules.class );
        h.registerRecord( CRecordWebDeleteCssRulesByComment.class );
        h.registerRecord( CRecordWebDeregisterWidgetOwner.class );
        h.registerRecord( CRecordWebEnableDisableToggle.class );
        h.registerRecord( CRecordWebIncomingJson.class );
        h.registerRecord( CRecordWebInsertAllCssRules.class );
        h.registerRecord( CRecordWebListenOnClick1.class );
        h.registerRecord( CRecordWebListenOnClick2.class );
        h.registerRecord( CRecordWebLoadImage.class );
        h.registerRecord( CRecordWebNotifyClick1.class );
        h.registerRecord( CRecordWebNotifyClick2.class );
        h.registerRecord( CRecordWebNotifyTableRowClicked.class );
        h.registerRecord( CRecordWebOpenNewTab.class );
        h.registerRecord( CRecordWebRegisterWidgetOwner.class );
        h.registerRecord( CRecordWebRemoveClassesFromElement.class );
        h.registerRecord( CRecordWebRemoveElement.class );
        h.registerRecord( CRecordWebRemoveElementIds.class );
        h.registerRecord( CRecordWebRemoveScript.class );
        h.registerRecord( CRecordWebRemoveStyleSheet.class );
        h.registerRecord( CRecordWebReplaceAllCssRules.class );
        h.registerRecord( CRecordWebReplaceContentWithHtml.class );
        h.registerRecord( CRecordWebSendJson.class );
        h.registerRecord( CRecordWebSetFocus.class );
        h.registerRecord( CRecordWebSetInnerHtml.class );
        h.registerRecord( CRecordWebSetStylesForElements.class );
        h.registerRecord( CRecordWebSetValue.class );
        h.registerRecord( CRecordWebShowModal.class );
        h.registerRecord( CRecordWebShowModal2.class );
        h.registerRecord( CRecordWebUikitAlert.class );
    }

    @Override
    public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
    {
        // Stop looks up the helper the same way start does, so the helper must still be available
        // when stop runs. A failure partway through leaves the later classes still registered.
        IRecordRegistryHelper h = aServiceRegistry.getServiceOrThrow( IRecordRegistryHelper.class );

        // Keep this list identical to the one in start. A class missing here outlives the service,
        // and a class listed only here is deregistered without this starter ever having registered
        // it.
        h.deregisterRecord( CRecordWebAddClassesToElement.class );
        h.deregisterRecord( CRecordWebAddCssRules.class );
        h.deregisterRecord( CRecordWebAddScript.class );
        h.deregisterRecord( CRecordWebAddStyleSheet.class );
        h.deregisterRecord( CRecordWebAddTableRowListener.class );
        h.deregisterRecord( CRecordWebAlert.class );
        h.deregisterRecord( CRecordWebDeleteAllCssRules.class );
        h.deregisterRecord( CRecordWebDeleteCssRulesByComment.class );
        h.deregisterRecord( CRecordWebDeregisterWidgetOwner.class );
        h.deregisterRecord( CRecordWebEnableDisableToggle.class );
        h.deregisterRecord( CRecordWebIncomingJson.class );
        h.deregisterRecord( CRecordWebInsertAllCssRules.class );
        h.deregisterRecord( CRecordWebListenOnClick1.class );
        h.deregisterRecord( CRecordWebListenOnClick2.class );
        h.deregisterRecord( CRecordWebLoadImage.class );
        h.deregisterRecord( CRecordWebNotifyClick1.class );
        h.deregisterRecord( CRecordWebNotifyClick2.class );
        h.deregisterRecord( CRecordWebNotifyTableRowClicked.class );
        h.deregisterRecord( CRecordWebOpenNewTab.class );
        h.deregisterRecord( CRecordWebRegisterWidgetOwner.class );
        h.deregisterRecord( CRecordWebRemoveClassesFromElement.class );
        h.deregisterRecord( CRecordWebRemoveElement.class );
        h.deregisterRecord( CRecordWebRemoveElementIds.class );
        h.deregisterRecord( CRecordWebRemoveScript.class );
        h.deregisterRecord( CRecordWebRemoveStyleSheet.class );
        h.deregisterRecord( CRecordWebReplaceAllCssRules.class );
        h.deregisterRecord( CRecordWebReplaceContentWithHtml.class );
        h.deregisterRecord( CRecordWebSendJson.class );
        h.deregisterRecord( CRecordWebSetFocus.class );
        h.deregisterRecord( CRecordWebSetInnerHtml.class );
        h.deregisterRecord( CRecordWebSetStylesForElements.class );
        h.deregisterRecord( CRecordWebSetValue.class );
        h.deregisterRecord( CRecordWebShowModal.class );
        h.deregisterRecord( CRecordWebShowModal2.class );
        h.deregisterRecord( CRecordWebUikitAlert.class );


    }
}
