package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

public class ProgramSuggestionFacade extends AbstractDialog
{
	private byte type;

	private String filename;

	private boolean accepted;

	/**
	 * Suggested program message, if any.
	 */
	private String program;

	/**
	 * Link of the suggested program, if {@link #program} not
	 * {@code null}.
	 */
	private String linkUrl;

	/**
	 * The subtitle by the type.
	 */
	private String subtitle;

	/**
	 * Constructor.
	 * 
	 * 
	 */
	public ProgramSuggestionFacade(String filename, byte type)
	{
		super(
				new FeedbackModel(
						LocalizedMessages
								.getString("ProgramSuggestionFacade.0"),
						LocalizedMessages
								.getString("ProgramSuggestionFacade.1")));

		this.filename = filename;

		this.type = type;

		this.accepted = false;

		// Must run after type is set, as the subtitle, program and link depend on it.
		initFromType();
	}

	@Override
	public DialogDescription getHeader()
	{
		return new DialogDescription(
				LocalizedMessages
						.getString(
								"ProgramSuggestionFacade.header.title",
								filename),
				LocalizedMessages
						.getString(
								"ProgramSuggestionFacade.header.subtitle",
								subtitle));
	}

	/**
	 * Sets the {@link #program} and {@link #subtitle} by the given type.
	 * 
	 */
	private void initFromType()
	{
		// Only type 1 suggests a program with a link; any other type gets a generic subtitle and
		// no program.
		switch (type)
		{
			case 1:
				linkUrl = "http://www.videolan.org/";

				program = LocalizedMessages
						.markExternalLinks(LocalizedMessages
								.getString("ProgramSuggestionFacade.6",
										LocalizedMessages.buildLinkTag(
												Messages$LinkType.EXTERNAL,
												linkUrl)));

				subtitle = LocalizedMessages
						.getString("ProgramSuggestionFacade.8");

				break;

			default:
				subtitle = LocalizedMessages
						.getString("ProgramSuggestionFacade.9");
				break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTitle()
	{
		return LocalizedMessages.getString("ProgramSuggestionFacade.10");
	}

	/**
	 * Return the localized message about the program suggestion.
	 * 
	 * @return the message of this panel
	 */
	public String buildMessage()
	{
		String msg = LocalizedMessages
				.getString("ProgramSuggestionFacade.11");

		// The program line is added only when the type set a program.
		if (program != null)
		{
			msg += "\n"
					+ LocalizedMessages.getString(
							"ProgramSuggestionFacade.program.msg",
							program);
		}

		msg += "\n"
				+ "\n"
				+ LocalizedMessages
						.getString("ProgramSuggestionFacade.14");

		return msg;
	}

	public void accept()
	{
		accepted = true;
	}

	/**
	 * False unless accept was called, so closing the dialog any other way means rejection.
	 */
	public boolean getResult()
	{
		return accepted;
	}
}
