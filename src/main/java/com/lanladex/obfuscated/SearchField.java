/*
 * Drives the main window's search box. Typed text becomes a search on the current context, or is
 * opened as a target when it is a URL. The class also supplies the tooltip, icons and placeholder
 * text for the current perspective. The placeholder from getDefaultQuery is never submitted or
 * forwarded, so the field can display it without starting a search. The enabled flag, set in
 * onActivate, records whether the current context was a search view, and getQuery uses it to
 * choose between null and the placeholder. Icons are loaded lazily and released in dispose.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ModelException;

import org.eclipse.swt.graphics.Image;

public class SearchField extends BaseView {

    private CountedImage searchIcon, clearIcon;

    private MainWindow mainFacade;

    private boolean enabled;

    public SearchField( final MainWindow mainFacade ) {
        this.mainFacade = mainFacade;
    }

    public void submitQuery( final String text ) {
        String query = text;

        // The placeholder text is never submitted as a query.
        if ( query == null || query.equals( getDefaultQuery() ) ) {
            return;
        }

        // URLs are opened as a target instead of being searched. Failures are ignored except for
        // interruption.
        if ( InstallConfig.isUrl( query ) ) {
            try {
                InstallConfig download = new InstallConfig( query );
                mainFacade.getContext().openContext( download.getTarget() );
            }
            catch ( TaskFailedException e ) {
                // ignore
            }
            catch ( InterruptedException e ) {
                Thread.currentThread().interrupt();
            }
            catch ( ModelException e ) {
                // ignore
            }
            catch ( ProcessingException e ) {
                // ignore
            }
        }
        else if ( isNotEmpty( TextCleaner.clean( query ) ) ) {
            // Cleaning only decides whether a search happens; the uncleaned query is what gets
            // searched.
            mainFacade.getContext().search( query );
        }
    }

    private boolean isNotEmpty( String value ) {
        return value != null && value.length() > 0;
    }

    /**
     * <p>
     * Pass the specified text on to the element view, unless it is the default query.
     * </p>
     * 
     * @param text
     *            the query text.
     */
    public void setQueryText( final String text ) {
        // Throws when text is null.
        if ( !text.equals( getDefaultQuery() ) ) {
            mainFacade.getElementView().setSearchQuery( text );
        }
    }

    public String getToolTipText() {
        EPerspective perspective = mainFacade.getContext().getPerspective();
        // Any perspective other than the three listed falls back to the generic tooltip.
        switch ( perspective ) {
        case MY_FILES:
            return LocalizedMessages.getString( "SearchFacade.1" );
        case FRIENDS:
            return LocalizedMessages.getString( "SearchFacade.2" );
        case GROUPS:
            return LocalizedMessages.getString( "SearchFacade.3" );
        default:
            return LocalizedMessages.getString( "SearchFacade.5" );
        }
    }

    public Image getSearchIcon() {
        // Loaded on first request and cached until dispose releases it.
        if ( searchIcon == null ) {
            searchIcon = new ImageLoader3( "toolbar/search_gray.png" ).load();
        }
        return searchIcon.getImage();
    }

    public Image getClearIcon() {
        if ( clearIcon == null ) {
            clearIcon = new ImageLoader3( "clear.png" ).load();
        }
        return clearIcon.getImage();
    }

    public void dispose() {
        // The null checks cover icons that were never requested.
        if ( searchIcon != null ) {
            searchIcon.dispose();
        }
        if ( clearIcon != null ) {
            clearIcon.dispose();
        }
    }

    public String getDefaultQuery() {
        EPerspective perspective = mainFacade.getContext().getPerspective();
        // The placeholder depends on the perspective, so it changes when the perspective does.
        // submitQuery and setQueryText compare against this current value.
        return LocalizedMessages.getString( "SearchFacade.search", perspective.toString() );
    }

    public void setSearchText( final String text, final String msg ) {
        ( ( Refreshable5 ) getListener() ).setListener( new MessageInfo( text, msg ) );
    }

    public void setQuery( String query ) {
        ( ( Refreshable5 ) getListener() ).setFilter( query );
    }

    /**
     * Outside search views the placeholder is shown unless search was active at the last
     * activation.
     */
    public String getQuery() {
        final FileContext view = mainFacade.getContext().getCurrentContext();
        if ( view instanceof SearchQuery ) {
            return ( ( SearchQuery ) view ).getQuery();
        }
        if ( enabled ) {
            return null;
        }
        else {
            return getDefaultQuery();
        }
    }

    public boolean isSearchable() {
        return mainFacade.getContext().getCurrentContext() instanceof SearchQuery;
    }

    public void resetSearch( boolean reload ) {
        final FileContext current = mainFacade.getContext().getCurrentContext();
        // Only a search view holds a query to reset. In every case focus moves to the element
        // view's list and the field refreshes.
        if ( current instanceof SearchQuery ) {
            ( ( SearchQuery ) current ).reset();
            if ( reload ) {
                mainFacade.getContext().refresh();
            }
        }
        ( ( ItemView ) mainFacade.getElementView().getListener() ).grabFocus();
        refresh();
    }

    public void onActivate() {
        // Captured here so getQuery can tell whether search was active when the view was last
        // activated; fireChanged then signals the change.
        this.enabled = mainFacade.getContext().getCurrentContext() instanceof SearchQuery;
        fireChanged();
    }

    public void refresh() {
        // The refresh task goes to asyncExecWidget together with the listener's control, or with
        // null when no listener is set yet.
        FacadeApplication.asyncExecWidget( getListener() == null
                ? null
                : ( ( Refreshable5 ) getListener() ).getControl(),
                                           new ViewerRefreshTask( this ) );
    }

    public void reload() {
        ( ( Refreshable5 ) getListener() ).reload();
    }

}
