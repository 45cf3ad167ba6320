/*
 * Builds a fixed set of registry items: initItems adds thirty-one items in a fixed order, each
 * constructed with this registry so it can reach the CommandSet facade stored here. The facade is
 * set in the constructor, before initItems can run on this instance.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry whose item list is filled by initItems with one instance of each entry, all sharing the
 * same CommandSet facade.
 */
public class TabRegistry extends ItemRegistry{
	private static final Logger log = LoggerFactory.getLogger(TabRegistry.class);
	/**
	 * Package-private and final, so items in this package that hold the registry can read it but
	 * not replace it.
	 */
	final CommandSet facade;

	public TabRegistry(CommandSet facade) {
		this.facade = facade;
	}

	@Override
	protected void initItems(){
		// The add order fixes each item's position; nothing here clears or checks the item list
		// before adding, so initItems is meant to run once per registry.
		getItems().add(new OpenSessionHandler(this));
		getItems().add(new OpenDeviceSessionTask(this));
		getItems().add(new RegistryTask(this));
		getItems().add(new ForceCloseSessionTask(this));
		getItems().add(new RegistryAction(this));
		getItems().add(new CheckUserOperation(this));
		getItems().add(new CheckDeviceJob(this));
		getItems().add(new GetStatusOperation(this));
		getItems().add(new GetQuotaContract(this));
		getItems().add(new UserQuotaRequest(this));
		getItems().add(new CreateNewUserRequest(this));
		getItems().add(new CreateNewDeviceAction(this));
		getItems().add(new NotifyUserTask(this));
		getItems().add(new SendVerificationEmailContract(this));
		getItems().add(new ChangePasswordAction(this));
		getItems().add(new AddPasswordAction(this));
		getItems().add(new RemoveAllPasswordsAction(this));
		getItems().add(new PasswordCountOption(this));
		getItems().add(new RegistryRequest(this));
		getItems().add(new PasswordHintContract(this));
		getItems().add(new CheckContractTask(this));
		getItems().add(new CheckContractStatusTask(this));
		getItems().add(new ExpirationDateField(this));
		getItems().add(new GetEmailMethod(this));
		getItems().add(new ChangeEmailEntry(this));
		getItems().add(new DeviceHintTask(this));
		getItems().add(new SetDeviceHintOperation(this));
		getItems().add(new TransferDeviceOperation(this));
		getItems().add(new FindDeviceNameTask(this));
		getItems().add(new TimeTravelCommand(this));
		getItems().add(new TimeTravelFunction(this));
	}
}
