/*
 * Field-less serializable type; ContactEntry stores lists of it.
 */
package com.talletia.main.model;

import java.io.Serializable;

public final class ContactLink 
  implements Serializable
{ 
}
