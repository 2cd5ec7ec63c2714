/*
 * Holds fixed composable lambdas for the device menu. Because they are vals of an object, each
 * lambda is built once and the same instance is reused on every recomposition. The three icon
 * lambdas take no receiver, so they fit plain icon slots. The LazyItemScope lambdas fit lazy-list
 * items. termsCardItem passes termsCardBody to a Card as its content. None of the lambdas takes
 * parameters, so all text, colours and sizes are fixed here. The Hungarian text is written inline
 * rather than read from resources.
 */
package com.alratix.airride.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alratix.airride.ui.theme.CardBackground
import com.alratix.airride.ui.theme.CardBorder
import com.alratix.airride.ui.theme.DisconnectedRed
import com.alratix.airride.ui.theme.NeonCyan
import com.alratix.airride.ui.theme.TextPrimary
import com.alratix.airride.ui.theme.TextSecondary

/**
 * The fixed pieces of the device menu: icons, the terms card and the info list items.
 */
internal object ComposableSingletonsDeviceMenuScreen {
  /**
   * Delete icon tinted DisconnectedRed. It has no size modifier, so Icon's default size applies.
   * The contentDescription lets accessibility services announce it.
   */
  @JvmField
  val deleteDialogIcon: @Composable () -> Unit =
      {
      Icon(imageVector = Icons.Default.Delete, contentDescription = "Törlés", tint = DisconnectedRed)
    }

  /**
   * Save icon of the rename field, announced as "Mentés".
   */
  @JvmField
  val saveNameIcon: @Composable () -> Unit =
      { Icon(imageVector = Icons.Default.Check, contentDescription = "Mentés", tint = NeonCyan) }

  /**
   * Unlike the other two icons, this one is drawn at 18 dp instead of the default size, and in
   * TextSecondary rather than an accent colour.
   */
  @JvmField
  val editNameIcon: @Composable () -> Unit =
      { Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = "Átnevezés",
        modifier = Modifier.size(18.dp),
        tint = TextSecondary,
      ) }

  /**
   * Body of the terms card. It takes a ColumnScope receiver because termsCardItem passes it to a
   * Card as content.
   */
  @JvmField
  val termsCardBody: @Composable ColumnScope.() -> Unit =
      {
      Column(
        modifier = Modifier.fillMaxWidth().padding(18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) 
      {
        // Header row. CenterVertically lines up the 20 dp icon with the 13 sp title, and
        // spacedBy(8.dp) sets the only gap between them.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) 
        {
          // contentDescription is null, so screen readers skip this icon and rely on the title
          // next to it.
          Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = NeonCyan,
          )

          // The title uses the same NeonCyan as the icon. Bold weight and 1 sp letter spacing set
          // it apart from the body text below.
          Text(
            text =  "ÁSZF ÉS FELHASZNÁLÁSI TUDNIVALÓK",
            color = NeonCyan,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
          )
        }

        // The Column uses Arrangement.Top with no spacing, so this Spacer is the only gap between
        // the header and the body.
        Spacer(modifier = Modifier.height(12.dp))

        // The whole terms text is one literal, and each \n\n starts a new paragraph. Changing the
        // terms means editing this string. The 20 sp line height on 13 sp text adds leading. The
        // text wraps within the card width minus the 18 dp padding on each side.
        Text(
          text =  "ASZF: A készüléket verseny célra és egyéni magánszemélyek szenvédélyből történő tuning építések kiegészítésére ajánljuk. A készülék és az applikáció semilyen személyes adatot nem tárol, vagy használ fel! A készülék és az applikáció is aktív tesztelésen esett át (stressz teszt) így kereskedelmi forgalomba hozható struktúrális egységet képez. Minden felhasznált anyag és alkatrész MAGYAR beszállítóktól származik. A jelszó módosításához pontos leírást biztonsági okokból a termékhez kapott adatlapon találhatsz.\n\nA termék bekötése egyszerű, lentebb található rajz alapján bárki bekötheti a meglévő rendszere, világításai kapcsolójával párhuzamosan, vagy azok helyett.\n\nA termék bekötéséből és használatából adódó eszközök károsodásáért a fejlesztőt és az eszköz beszerelését végző személy nem vonható felelősségre. A termék kizárólag 1-12v max 10A kapcsolását teszi lehetővé. Belső feszültségét galvanikus leválasztás miatt a kapcsolók irányába kivezetni nem lehet. A készülék helytelen bekötésére garanciális javítás nem alkalmazható! Az alaplapján külön részegység felel a fordított polaritás miatti meghibásodás jelzésére.\n\nGaranciális javítás a fejlesztőnél lehetséges: 1000, Példaváros Minta utca 1. info@maker.example.\n\nSok örömteli kilómétert és rengeteg csodálkozó arcot kíván a NORTHWIND LABS és a Maple Studio csapata.",
          color = TextPrimary,
          fontSize = 13.sp,
          lineHeight = 20.sp,
        )
      }
    }

  /**
   * Puts the terms body from termsCardBody in a full-width card with a 1 dp border, shown as a
   * single lazy-list item.
   */
  @JvmField
  val termsCardItem: @Composable LazyItemScope.() -> Unit =
      {
      Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = CardBackground),
        border = BorderStroke(1.dp, CardBorder),
        content = termsCardBody,
      )
    }

  /**
   * Lazy-list item that only calls WiringDiagramCard with no arguments. The LazyItemScope receiver
   * is not used inside.
   */
  @JvmField
  val wiringDiagramItem: @Composable LazyItemScope.() -> Unit =
      {
      WiringDiagramCard()
    }

  /**
   * Lazy-list item that only calls ConnLogoCard with no arguments, in the same way as
   * wiringDiagramItem.
   */
  @JvmField
  val connLogoItem: @Composable LazyItemScope.() -> Unit =
      {
      ConnLogoCard()
    }
}
